/*
 * A GridView that measures at the full height of all its rows rather than scrolling within a
 * bounded height, so it can sit inside a scrolling parent.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {  
	  
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  

    public MyGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

    public MyGridView(Context context) {  
        super(context);  
    } 
  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
    {  
        // The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size it can carry. With AT_MOST the grid takes as much height as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
}
