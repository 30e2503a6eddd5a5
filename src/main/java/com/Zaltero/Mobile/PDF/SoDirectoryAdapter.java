/*
 * Adapter for a directory list whose rows are built in code from a folder icon and a name label,
 * with a Holder keeping each row's views. The row count follows the size of the lsit list.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;

import java.util.ArrayList;

public class SoDirectoryAdapter extends BaseAdapter {
	private final ArrayList<String> lsit=new ArrayList<String>();
	private final Context context;
	public SoDirectoryAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Folder icon sized to its content and centered without scaling.
	 */
	private ImageView newIconView() {
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		icon.setImageResource(R.drawable.folder_image);
		icon.setScaleType(ScaleType.CENTER);
		return icon;
	}
	/**
	 * Name label sized to its content, with its text centered vertically.
	 */
	private TextView newNameTextView() {
		TextView name = new TextView(context);
		name.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		name.setGravity(Gravity.CENTER_VERTICAL);
		return name;
	}

	@Override
	public int getCount() {
		return lsit==null?0:lsit.size();
	}

	@Override
	public Object getItem(int position) {
		// 预留的方法
		return null;
	}

	@Override
	public long getItemId(int position) {
		// 预留的方法
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// New row views are made only when no recycled view is passed in.
		if (convertView == null) {
			holder = new Holder();

			LinearLayout lsitem = new LinearLayout(context);
			
			lsitem.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			ImageView icon = newIconView();
			TextView name = newNameTextView();
			holder.icon=icon;
			holder.name=name;
		}
		
		return null;
	}
	/**
	 * Keeps the icon and name views of one row so they can be reused.
	 */
	static class Holder {
		ImageView icon;
		TextView name;
	}

}
