/*
 * Turns a list of maps into reminder rows. The "Type" entry picks an icon and label, and the
 * "Value" entry gives a count badge. Rows are recycled through a ViewHolder kept in the view's
 * tag, so getView must set every field on each call, or old content shows through.
 */
package com.quatetix.adapter.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信息中心提醒列表：每行按 "Type" 显示图标和名称，"Value" 为未读数，大于 0 时显示在右侧。
 * Types: sms 私信, friendsApp 好友请求, feedRe 评论, feedAt @我的.
 */
public class InformationCentreAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;

	public InformationCentreAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tixing_listitem, null);
			// The holder caches the three child views, so later calls for a recycled row skip
			// findViewById.
			holder = new ViewHolder();
			holder.typeIco = (ImageView) convertView.findViewById(R.id.typeico);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.textcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		String type = map.get("Type");
		// An unknown or missing Type sets neither icon nor label, so a recycled row keeps the icon
		// and label of the row it showed before.
		if ("sms".equals(type)) {
			holder.typeIco.setImageResource(R.drawable.menu_sixin);
			holder.name.setText("私信");
		} else if ("friendsApp".equals(type)) {
			holder.typeIco.setImageResource(R.drawable.tmpweiba_jiahaoyou);
			holder.name.setText("好友请求");
		} else if ("feedRe".equals(type)) {
			holder.typeIco.setImageResource(R.drawable.menu_pinglun);
			holder.name.setText("评论");
		} else if ("feedAt".equals(type)) {
			holder.typeIco.setImageResource(R.drawable.button_at);
			holder.name.setText("@我的");
		}
		// 未读数为空或 0 时不显示
		String value = map.get("Value");
		int count = 0;
		try {
			// parseInt fails on null or non-numeric text, and that counts as 0. For example "3"
			// shows 3, while "abc" and "-2" both hide the badge.
			count = Integer.parseInt(value);
		} catch (Exception e) {
			count = 0;
		}
		if (count > 0) {
			holder.count.setText(String.valueOf(count));
			holder.count.setVisibility(View.VISIBLE);
		} else {
			// The badge is set to GONE on every call, not only when it was shown, because a
			// recycled row may still carry the previous row's badge.
			holder.count.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView typeIco;
		TextView name;
		TextView count;
	}
}
