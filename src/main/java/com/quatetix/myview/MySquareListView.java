/*
 * A MyListView that reports its full content height, so the enclosing ScrollView does all the
 * scrolling.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 广场各界面中放在MyScrollView里的列表：与MyListView相同的下拉头部和“查看更多”底部，
 * 但测量时展开全部行，由外层的ScrollView负责滚动。
 */
public class MySquareListView extends MyListView {

	public MySquareListView(Context context) {
		super(context);
	}

	public MySquareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySquareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度按MeasureSpec能表示的最大值AT_MOST测量，列表展开所有行
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/**
	 * 刷新接口
	 */
	public interface OnRefreshListener extends MyListView.OnRefreshListener {
	}

	/**
	 * 点击底部加载更多的接口
	 */
	public interface OnFooterListener extends MyListView.OnFooterListener {
	}
}
