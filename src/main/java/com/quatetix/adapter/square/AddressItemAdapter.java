/*
 * Lists WorkSpaceFenleiInfo entries in item_address rows showing each entry's name and download
 * count; setData swaps in a new list and refreshes the view.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.square.WorkSpaceFenleiInfo;

import java.util.ArrayList;

public class AddressItemAdapter extends BaseAdapter {
	Context						context;
	ArrayList<WorkSpaceFenleiInfo>	cityListInfos;
	
	public AddressItemAdapter(Context context,ArrayList<WorkSpaceFenleiInfo> cityListInfos){
		this.context = context;
		this.cityListInfos = cityListInfos;
	}
	

	@Override
	public int getCount() {
		return cityListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cityListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkSpaceFenleiInfo courseInfo = cityListInfos.get(position);
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated; recycled rows get their
		// ViewHolder back from the view's tag, so the cached TextViews must match the layout ids
		// used here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
			holder = new ViewHolder();
			holder.mCourseName = (TextView) convertView
					.findViewById(R.id.address_name);
			holder.txt_down_num = (TextView) convertView
					.findViewById(R.id.txt_down_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mCourseName.setText(courseInfo.getName());
		holder.txt_down_num.setText(courseInfo.getDownloadNum());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView mCourseName;
		TextView txt_down_num;
	}
	
	/**
	 * Stores the given list reference instead of copying it, so later changes to courseInfos
	 * appear on the next redraw; notifyDataSetChanged makes the list call getCount and getView
	 * again.
	 */
	public void setData(ArrayList<WorkSpaceFenleiInfo> courseInfos) {
		this.cityListInfos = courseInfos;
		notifyDataSetChanged();
	}

}
