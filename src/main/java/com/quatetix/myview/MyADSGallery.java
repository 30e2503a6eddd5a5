/*
 * A Gallery that moves between items only when code selects one: auto forwards a position to
 * setSelection, and onFling never scrolls.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyADSGallery extends Gallery {
	private Context context;

	public MyADSGallery(Context context) {
		super(context);
		this.context = context;
	}

	public MyADSGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public MyADSGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	
	public void auto(int position){
		setSelection(position);
	}

	/**
	 * Returning false without calling super skips the gallery's own fling handling, so a swipe
	 * does not carry the items on by momentum.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
