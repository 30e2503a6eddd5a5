/*
 * Shows an array of title strings as rows. Each row has a trailing next indicator, and a single
 * flag shows or hides it for the whole list.
 */
package com.quatetix.adapter.more;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlador.edu.R;

public class MoreListAdapter extends BaseAdapter {
	private Activity activity;
	private String[] titles;
	private boolean show = true;

	public MoreListAdapter(Activity activity, String[] title, boolean show) {
		this.activity = activity;
		this.titles = title;
		this.show = show;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated from the activity on every call; convertView is not reused.
		convertView = LayoutInflater.from(activity).inflate(R.layout.morelistitem, null);

		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(titles[position]);

		TextView next = (TextView) convertView.findViewById(R.id.next);
		// The same show flag applies to every row, e.g. false hides the indicator on all of them.
		if (show) {
			next.setVisibility(View.VISIBLE);
		} else {
			next.setVisibility(View.GONE);
		}
		return convertView;
	}

}
