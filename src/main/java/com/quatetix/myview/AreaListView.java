/*
 * A ListView that ignores the height limit its parent passes and measures itself at the full
 * height of its content, so it can be nested inside another list.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 操作listview重写onmeasure方法，自定义listview的高度
 * 用于listview中嵌套listview的情况
 * 内部listview重写onmeasure方法
 */
public class AreaListView extends ListView {

	public AreaListView(Context context) {
	    super(context);
	}

	public AreaListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public AreaListView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	 	// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
	 	// size that fits; AT_MOST with it lets the list measure every child and take their total
	 	// height.
	 	heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	 	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
