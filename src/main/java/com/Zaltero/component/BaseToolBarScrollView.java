/*
 * The vertical twin of the horizontal toolbar view. onScrollChanged compares the old and new top
 * offsets with 0 and with the largest offset, and fires a top or bottom callback only on the step
 * that crosses that boundary.
 */
package com.Zaltero.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when the scroll reaches or leaves the top or the bottom.
 */
public class BaseToolBarScrollView extends ScrollView {
    private HitLeaveEdgeListener mHitLeaveListener = null;

    public BaseToolBarScrollView(Context context) {
        super(context);
    }

    public BaseToolBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseToolBarScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHitLeaveListener(HitLeaveEdgeListener listener) {
        mHitLeaveListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener or a child there is nothing to report or measure.
        if (mHitLeaveListener == null || getChildCount() == 0) return;
        // The largest top offset is the child height minus the view height, floored at 0. Example:
        // child 1000 and view 400 give 600, so moving from 600 to 590 fires LeaveBottom.
        int max = Math.max(0, getChildAt(0).getHeight() - getHeight());
        if (t <= 0 && oldt > 0) mHitLeaveListener.HitTop();
        if (t > 0 && oldt <= 0) mHitLeaveListener.LeaveTop();
        if (t >= max && oldt < max) mHitLeaveListener.HitBottom();
        if (t < max && oldt >= max) mHitLeaveListener.LeaveBottom();
    }
}
