/*
 * Lists NewsInfo items. Each row shows the title and a time line built from the publish date, or
 * else the create date, plus an optional source. The adapter keeps the caller's list reference
 * rather than a copy, so changes to that list appear only after the adapter is notified.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.square.NewsInfo;

import java.util.ArrayList;

/**
 * 中国教师报资讯列表：每行显示资讯标题和发布时间（有来源时附在时间后）。
 * The list is the caller's own; callers build a new adapter for each result.
 */
public class CHNewsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NewsInfo> mNewsInfos;
	private LayoutInflater mInflater;

	public CHNewsAdapter(Context context, ArrayList<NewsInfo> newsInfos) {
		mContext = context;
		mNewsInfos = newsInfos;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list reads as empty. getItem and getView index the list directly, so they are
		// reached only when this count is positive.
		return mNewsInfos == null ? 0 : mNewsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_news, null);
			holder = new ViewHolder();
			holder.newTitle = (TextView) convertView.findViewById(R.id.new_title);
			holder.newTime = (TextView) convertView.findViewById(R.id.new_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsInfo info = mNewsInfos.get(position);
		holder.newTitle.setText(info.getNewsTitle());
		// 发布时间，没有时用创建时间
		String time = info.getPublishDate();
		if (time == null || time.equals("")) {
			time = info.getCreateDate();
		}
		// If both dates are missing, the time starts empty. With source "S" the line is then just
		// the two spaces and the source label.
		if (time == null) {
			time = "";
		}
		String source = info.getSource();
		// A null or empty source adds nothing, so the line is the date alone.
		if (source != null && !source.equals("")) {
			time = time + "  来源：" + source;
		}
		holder.newTime.setText(time);
		return convertView;
	}

	private static class ViewHolder {
		TextView newTitle;
		TextView newTime;
	}
}
