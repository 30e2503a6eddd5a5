/*
 * Lists search results with a name, a verification badge and a description. WB_Face_Parse turns
 * smiley codes in the description into spans. Row views are reused through an inner holder stored
 * as the view tag.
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
import com.quatetix.info.SearchInfo;
import com.quatetix.utils.WB_Face_Parse;

import java.util.ArrayList;

/** 搜索结果显示，适配器Adapter */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SearchInfo> cInfos = new ArrayList<SearchInfo>();

	private LayoutInflater mInflater;

	public SearchResultAdapter(Context context, ArrayList<SearchInfo> cInfos) {
		this.mInflater = LayoutInflater.from(context);
		this.context=context;
		this.cInfos = cInfos;
	}

	@Override
	public int getCount() {
		return cInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		SearchInfo wInfo = cInfos.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_result_listview,
					null);
			holder.tagImage = (ImageView) convertView
					.findViewById(R.id.search_result_listview_tag);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.search_result_listview_text1);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.search_result_listview_text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text1.setText(wInfo.getName());
		// Any non-null icon value shows the same badge drawable; the value itself is never used.
		if(wInfo.getUserTypeIco()!=null){
			holder.tagImage.setImageResource(R.drawable.wb_renzheng);
			holder.tagImage.setVisibility(View.VISIBLE);
		}
		else{
			// The badge is hidden explicitly because a recycled row may still show it.
			holder.tagImage.setVisibility(View.GONE);
		}
		// A new WB_Face_Parse is created on each bind to convert the description text.
		WB_Face_Parse wPars=new WB_Face_Parse(context);
		holder.text2.setText(wPars.addSmileySpans(wInfo.getDesc()));
		return convertView;
	}

	private class ViewHolder {
		ImageView tagImage;
		TextView text1, text2;
	}

}
