/*
 * Binds a list of ProductInfo to rows that show only getFullname, reusing rows through a ViewHoder
 * stored in the view tag. The list is the caller's and is read live, so the count and the rows
 * follow it once the adapter is notified.
 */
package com.quatetix.adapter.study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.study.ProductInfo;

import java.util.List;

/**
 * 分类详情（子分类）列表：每行显示一个子分类的名称。点击由 SortDetails 的列表处理。
 */
public class SortDetailsAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<ProductInfo> infos;

	private ListView listView;

	public SortDetailsAdapter(Context context, List<ProductInfo> infos, ListView listView) {
		this.context = context;
		this.infos = infos;
		this.listView = listView;
		// The inflater is built once from the context and reused for every new row.
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size is called on it directly.
		return infos.size();
	}

	@Override
	public Object getItem(int i) {
		return infos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHoder hoder;
		if (view == null) {
			hoder = new ViewHoder();
			// The row is inflated without a parent, so the root layout attributes of the row XML
			// are not applied.
			view = inflater.inflate(R.layout.item_sortdetails, null);
			hoder.tv_sorttitle = (TextView) view.findViewById(R.id.tv_sorttitle);
			view.setTag(hoder);
		} else {
			hoder = (ViewHoder) view.getTag();
		}
		hoder.tv_sorttitle.setText(infos.get(i).getFullname());
		return view;
	}

	public static class ViewHoder {
		public TextView tv_sorttitle;
	}
}
