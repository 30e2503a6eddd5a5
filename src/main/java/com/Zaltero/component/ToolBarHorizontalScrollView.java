/*
 * Shows and hides two optional indicator views, the left and right lamps, for a horizontally
 * scrolling toolbar. The view registers itself as its own edge listener. Each Hit callback hides
 * that side's lamp. Each Leave callback shows the lamp and posts a shared runnable that hides both
 * lamps after DisplayTime. Every measure pass resets the lamps: the left lamp is hidden at scroll
 * offset 0, and the right lamp is shown and then hidden after the delay. All lamp code is skipped
 * until setLamp supplies non-null views.
 */
package com.Zaltero.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ToolBarHorizontalScrollView extends BaseToolBarHorizontalScrollView implements HitLeaveEdgeListener{
    private View     mLeftLamp   = null;
    private View     mRightLamp  = null;
    /**
     * Delay in milliseconds, 3000, between a lamp being shown and mHiddleRunnable hiding it.
     */
    private final int DisplayTime = 3000;
                                              
    public ToolBarHorizontalScrollView(Context context) {
        super(context);
        init();
    }
    public ToolBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public ToolBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {

        setHitLeaveListener(this);

    }
    @Override
    public void HitBottom() {

    }
    @Override
    public void HitLeft() {
        if (mLeftLamp != null) {
            mLeftLamp.setVisibility(View.GONE);
        }
    }
    @Override
    public void HitRight() {
        if (mRightLamp != null) {
            mRightLamp.setVisibility(View.GONE);
        }
    }
    @Override
    public void HitTop() {

    }
    @Override
    public void LeaveBottom() {

    }
    @Override
    public void LeaveLeft() {
        if (mLeftLamp != null) {
            mLeftLamp.setVisibility(View.VISIBLE);
            this.postDelayed(mHiddleRunnable, DisplayTime);
        }
    }
    @Override
    public void LeaveRight() {
        if (mRightLamp != null) {
            mRightLamp.setVisibility(View.VISIBLE);
            this.postDelayed(mHiddleRunnable, DisplayTime);
        }
    }
    @Override
    public void LeaveTop() {

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass, so each layout change shows the right lamp again and
        // schedules another hide.
        setLampInitState();
    }
    /**
     * Every delayed post shares this runnable, which hides both lamps at once, so a timer started
     * for one side also hides the other.
     */
    private Runnable   mHiddleRunnable = new Runnable() {                  
                                                          @Override
                                                          public void run() {
                                                              if (mLeftLamp != null) {
                                                                  mLeftLamp.setVisibility(View.GONE);
                                                              }
                                                              if (mRightLamp != null) {
                                                                  mRightLamp.setVisibility(View.GONE);
                                                              }   
                                                          }
                                                      };

    /**
     * Either argument may be null to turn that side off; visibility is not changed here, only on
     * the next measure or edge callback.
     */
    public void setLamp(View left, View right) {
        this.mLeftLamp = left;
        this.mRightLamp = right;                     
    }

    public void setLampInitState() {
        if (mLeftLamp != null) {
            // A scroll offset of 0 means the content starts at the left edge; at any other offset
            // the left lamp keeps its current visibility.
            if (getScrollX() == 0) {
                mLeftLamp.setVisibility(View.GONE);
            }
        }
        if (mRightLamp != null) {
            mRightLamp.setVisibility(View.VISIBLE);
            this.postDelayed(mHiddleRunnable, DisplayTime);
        }
                                                                
    }                                                                                
}
