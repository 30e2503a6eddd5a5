/*
 * Vertical scroll container that leaves horizontal drags to its children and sends an app-wide
 * broadcast after every finished touch. mDownX and mDownY are set on ACTION_DOWN and compared on
 * later moves of the same gesture.
 */
package com.quatetix.myview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 广场界面外层的ScrollView：横向拖动不拦截，留给里面的ScrollLayout翻页；
 * 每次手指抬起时发出广播 包名+".actionUpReceiver"，ScrollLayout收到后停到最近的一页。
 */
public class MyScrollView extends ScrollView {

	private float mDownX;
	private float mDownY;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		// Travel is measured from the down point, not the last move: 30 px sideways and 10 px down
		// returns false, while equal or mostly vertical travel falls through to the ScrollView's
		// own decision.
		case MotionEvent.ACTION_MOVE:
			// 横向移动大于纵向移动时不拦截
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Dispatching first means children have already handled the up or cancel before the
		// broadcast goes out.
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			getContext().sendBroadcast(new Intent(getContext().getPackageName()
					+ ".actionUpReceiver"));
		}
		return handled;
	}
}
