/*
 * Horizontal, centred row of page indicators whose child views are built and restyled by a
 * SimpleAdapterForPageList. setSimpleAdapter must come first; until then setCheckPage does
 * nothing.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quatetix.adapter.square.SimpleAdapterForPageList;

/**
 * 横向分页布局（ScrollLayout）下方的页码栏：每页一个页码，当前页高亮。
 */
public class pageList extends LinearLayout {

	private SimpleAdapterForPageList mAdapter;

	public pageList(Context context) {
		super(context);
		init();
	}

	public pageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 按适配器的项数生成页码，第一页选中
	 * 
	 * @param adapter
	 */
	public void setSimpleAdapter(SimpleAdapterForPageList adapter) {
		mAdapter = adapter;
		// Rebuilds from scratch, so calling this again with a new adapter replaces the old
		// indicators.
		removeAllViews();
		// The checked page is set before the views are built, so page 0 is drawn highlighted.
		adapter.setCheckPage(0);
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	/**
	 * 高亮第page页（从0开始）
	 * 
	 * @param page
	 */
	public void setCheckPage(int page) {
		if (mAdapter == null) {
			return;
		}
		mAdapter.setCheckPage(page);
		// Each existing child is passed back as the convertView so the adapter can restyle it for
		// the new page. The loop stops at the smaller count if the two differ.
		for (int i = 0; i < getChildCount() && i < mAdapter.getCount(); i++) {
			mAdapter.getView(i, getChildAt(i), this);
		}
	}
}
