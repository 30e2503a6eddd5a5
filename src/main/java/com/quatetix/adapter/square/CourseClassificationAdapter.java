/*
 * Lists knowledge-tree categories by name, reusing the item_address row layout and reading only
 * its address_name TextView; setData swaps in a new list and redraws.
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

/**
 * 知识树分类adapter
 */
public class CourseClassificationAdapter extends BaseAdapter {
	Context						context;
	ArrayList<WorkSpaceFenleiInfo>	workSpaceFenleiInfos;
	
	public CourseClassificationAdapter(Context context,ArrayList<WorkSpaceFenleiInfo> workSpaceFenleiInfos){
		this.context = context;
		this.workSpaceFenleiInfos = workSpaceFenleiInfos;
	}
	

	@Override
	public int getCount() {
		return workSpaceFenleiInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return workSpaceFenleiInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkSpaceFenleiInfo courseInfo = workSpaceFenleiInfos.get(position);
		ViewHolder holder = null;
		// Only a newly inflated row looks up its TextView; recycled rows take back the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
			holder = new ViewHolder();
			holder.mCourseName = (TextView) convertView
					.findViewById(R.id.address_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mCourseName.setText(courseInfo.getName());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView mCourseName;
	}
	
	/**
	 * The adapter keeps the passed list itself rather than a copy, so a null argument would make
	 * the next getCount call throw.
	 */
	public void setData(ArrayList<WorkSpaceFenleiInfo> courseInfos) {
		this.workSpaceFenleiInfos = courseInfos;
		notifyDataSetChanged();
	}
}
