/*
 * Shows each Famous_Sort category as a text button in a grid. Tapping a name starts
 * Famous_Teacher_SortActivity with the category's termCateId, its name as the title, and type
 * "V8". getView reuses cells through a HolderView tag, and setData replaces the list and refreshes
 * the grid.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.recommend.Famous_Sort;
import com.quatetix.view.recommend.Famous_Teacher_SortActivity;

import java.util.List;

public class GridView_FamousbuttonAdpter extends BaseAdapter {
	private Context context;
	private List<Famous_Sort> infos;
	private LayoutInflater inflater;
	private GridView gridView;
	
	public GridView_FamousbuttonAdpter(Context context,List<Famous_Sort> infos, GridView gridView) {
		this.context = context;
		this.infos = infos;
		this.gridView = gridView;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,final ViewGroup parent) {
		final Famous_Sort info = infos.get(position);
		HolderView holderView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_famous_gvbutton,
					null);
			holderView = new HolderView();
			holderView.ll_gv_button = (LinearLayout) convertView.findViewById(R.id.ll_gv_button);
			holderView.iv_class = (TextView) convertView.findViewById(R.id.iv_class);
			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		// The listener is set again on every bind so a recycled cell opens the category of its
		// current position, not the one it first showed.
		holderView.iv_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String termCateId = info.getTermCateId();
				String name = info.getName();
				Intent intent = new Intent(context, Famous_Teacher_SortActivity.class);
				intent.putExtra("termCateId", termCateId);
				intent.putExtra("type", "V8");
				intent.putExtra("title", name);
				context.startActivity(intent);
			}
		});
		
		String name = info.getName();
		// A null name leaves the text unchanged, so a recycled cell keeps the previous category's
		// label.
		if(name != null){
			holderView.iv_class.setText(name);
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the list and calls notifyDataSetChanged so the grid re-binds.
	 */
	public void setData(List<Famous_Sort> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}	
	public static class HolderView {
		LinearLayout ll_gv_button;
		TextView iv_class;
	}
}
