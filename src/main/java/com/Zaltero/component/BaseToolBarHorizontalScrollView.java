/*
 * Edge events come from onScrollChanged: each scroll step compares the old and new left offsets
 * against 0 and against the largest offset. A callback fires only on the step that crosses a
 * boundary, so repeated scrolls while resting at an edge report nothing.
 */
package com.Zaltero.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener when the scroll reaches or leaves the left or
 * the right end.
 */
public class BaseToolBarHorizontalScrollView extends HorizontalScrollView {
    private HitLeaveEdgeListener mHitLeaveListener = null;

    public BaseToolBarHorizontalScrollView(Context context) {
        super(context);
    }

    public BaseToolBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseToolBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHitLeaveListener(HitLeaveEdgeListener listener) {
        mHitLeaveListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener there is no one to tell, and without a child there is no content
        // width to measure.
        if (mHitLeaveListener == null || getChildCount() == 0) return;
        // The largest scroll offset is the child width minus the viewport width, clamped at 0 when
        // the content fits. Example: child 900 and view 300 give 600, so a step from 580 to 600
        // fires HitRight and a step from 600 to 590 fires LeaveRight.
        int max = Math.max(0, getChildAt(0).getWidth() - getWidth());
        if (l <= 0 && oldl > 0) mHitLeaveListener.HitLeft();
        if (l > 0 && oldl <= 0) mHitLeaveListener.LeaveLeft();
        if (l >= max && oldl < max) mHitLeaveListener.HitRight();
        if (l < max && oldl >= max) mHitLeaveListener.LeaveRight();
    }
}
