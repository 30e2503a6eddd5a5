/*
 * Shows a String array as a list with one TextView per row, and counts only the entries before the
 * first null.
 */
package com.quatetix.adapter.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlador.edu.R;

/**
 * 优惠券（商品）详情列表：每行一条 "名称:值" 文本。
 * GoodsShowActivity sizes the array before it knows how many entries it fills, so the array may
 * end with null slots; only the entries before the first null are shown.
 */
public class GoodsShowAdapter extends BaseAdapter {
	private Context context;
	private String[] values;
	private int count;

	public GoodsShowAdapter(Context context, String[] values) {
		this.context = context;
		this.values = values;
		// Counting stops at the first null: {"a", "b", null, "c"} gives 2 rows, and "c" is never
		// shown. A null array gives 0 rows.
		count = 0;
		if (values != null) {
			while (count < values.length && values[count] != null) {
				count++;
			}
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the layout_* attributes on the root of the
			// row XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.goodsshowitem, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.textContent);
		text.setText(values[position]);
		return convertView;
	}
}
