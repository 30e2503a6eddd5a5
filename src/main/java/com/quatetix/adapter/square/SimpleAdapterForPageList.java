/*
 * Extends SimpleAdapter to highlight the page-number row that matches checkPage. After the parent
 * binds the data, every bound TextView in the row is restyled. setCheckPage does not notify the
 * list, so callers must refresh it after changing the page.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 页码栏（pageList）的适配器：每项是一个页码，当前页的页码高亮显示。
 */
public class SimpleAdapterForPageList extends SimpleAdapter {

	private int[] mTo;
	/**
	 * 当前页，从0开始
	 */
	private int checkPage = 0;

	public SimpleAdapterForPageList(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		// The target ids are kept so that getView can find the bound views again.
		mTo = to;
	}

	public void setCheckPage(int page) {
		checkPage = page;
	}

	public int getCheckPage() {
		return checkPage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Every row is restyled on each call, which also clears the highlight a recycled row
		// carried from the old page.
		boolean checked = position == checkPage;
		view.setSelected(checked);
		for (int id : mTo) {
			View v = view.findViewById(id);
			if (v instanceof TextView) {
				// 当前页白字深底，其余灰字
				((TextView) v).setTextColor(checked ? Color.WHITE : Color.GRAY);
				v.setBackgroundColor(checked ? Color.DKGRAY : Color.TRANSPARENT);
			}
		}
		return view;
	}
}
