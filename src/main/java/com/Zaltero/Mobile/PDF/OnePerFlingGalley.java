/*
 * Gallery that turns every fling into exactly one step left or right, whatever its velocity. The
 * direction comes from comparing the x positions where the gesture ended and started.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class OnePerFlingGalley extends Gallery {

	public OnePerFlingGalley(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2)
	{
		return e2.getX() > e1.getX();
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		this.onKeyDown(
				 isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT 
				 : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		
		// Returning true without calling super.onFling keeps the Gallery's own inertial scroll
		// from starting.
		return true;
	}
}
