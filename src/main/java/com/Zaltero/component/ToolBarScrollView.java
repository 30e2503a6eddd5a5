/*
 * Shows and hides optional top and bottom indicator views, the lamps, for a vertically scrolling
 * toolbar. Registered as its own edge listener, it hides a lamp on the matching Hit callback. On
 * the matching Leave callback it shows the lamp, logs through ZalteroApplication.vf and posts a
 * shared runnable that hides both lamps after 3000 ms. Left and right callbacks do nothing.
 * setLamp and every measure pass reset the lamps: the top lamp is hidden at scroll offset 0, and
 * the bottom lamp is shown and then hidden after the delay.
 */
package com.Zaltero.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.Zaltero.Mobile.PDF.ZalteroApplication;

public class ToolBarScrollView extends BaseToolBarScrollView implements HitLeaveEdgeListener {
    private static final int DisplayTime = 3000;
    private View mTopLamp = null;
    private View mBottomLamp = null;
    
    public ToolBarScrollView(Context context) {
        super(context);
        init();
    }
    
    public ToolBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ToolBarScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init(){
        setHitLeaveListener(this);
    }
    
    @Override
    public void HitBottom() {
        if ( mBottomLamp != null) {
            ZalteroApplication.vf("i am going to HitBottom");
            mBottomLamp.setVisibility(View.GONE);
        }
        
    }
    @Override
    public void HitLeft() {
    }

    @Override
    public void HitRight() {
    }

    @Override
    public void HitTop() {
        if ( mTopLamp != null) {
            ZalteroApplication.vf("i am going to HitTop");
            mTopLamp.setVisibility(View.GONE);
        }
    }

    @Override
    public void LeaveBottom() {
        if(mBottomLamp != null) {
            ZalteroApplication.vf("i am going to LeaveBottom");
            mBottomLamp.setVisibility(View.VISIBLE);
            this.postDelayed(mHiddleRunnable,DisplayTime);
        }
    }

    @Override
    public void LeaveLeft() {
    }

    @Override
    public void LeaveRight() {
    }

    @Override
    public void LeaveTop() {
        if(mTopLamp != null) {
            ZalteroApplication.vf("i am going to LeaveTop");
            mTopLamp.setVisibility(View.VISIBLE);
            this.postDelayed(mHiddleRunnable, DisplayTime);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass, so each relayout shows the bottom lamp again and schedules
        // another hide.
        setLampInitState();
    }
    
    /**
     * Every delayed post shares this runnable; it hides both lamps together, whichever callback
     * scheduled it.
     */
    private Runnable mHiddleRunnable = new Runnable() {
        @Override
        public void run() {
            if(mTopLamp != null) {
                mTopLamp.setVisibility(View.GONE);
            }
            if(mBottomLamp != null) {
                mBottomLamp.setVisibility(View.GONE);
            }    
        }
    };
    
    public void setLamp(View top, View bottom) {
        this.mTopLamp = top;
        this.mBottomLamp = bottom;
        // Applies the initial state at once, so lamps supplied after layout take effect without
        // waiting for the next measure.
        setLampInitState();
    }

    public void setLampInitState() {
        if (mTopLamp != null) {
            // A vertical offset of 0 means the top of the content is showing; at any other offset
            // the top lamp keeps its current visibility.
            if(getScrollY() == 0) {
                mTopLamp.setVisibility(View.GONE);
            }
        }

        if (mBottomLamp != null) {
            mBottomLamp.setVisibility(View.VISIBLE);
            this.postDelayed(mHiddleRunnable, DisplayTime);
        }
    }                                                                
}
