/*
 * Shows chat messages, inflating one layout when getWho() is "i" and another for every other
 * value. Each row shows the send time and the content with smiley spans added by WB_Face_Parse.
 * convertView is never reused, so every call inflates a fresh row.
 */
package com.quatetix.adapter.weiba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.info.chat.DH_MessageInfo;
import com.quatetix.utils.WB_Face_Parse;

import java.util.ArrayList;

public class SessionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DH_MessageInfo> infos;
	public SessionAdapter(Context context,ArrayList<DH_MessageInfo> infos){
		this.context = context;
		this.infos = infos;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		DH_MessageInfo info = infos.get(position);
		View view = null;
		// A null getWho() would throw here, because equals is called on it.
		if(info.getWho().equals("i")){
			view = LayoutInflater.from(context).inflate(R.layout.sessionilistitem, null);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.sessionulistitem, null);
		}
		TextView timeTextView = (TextView)view.findViewById(R.id.time);
		// A null send date hides the time view instead of leaving it blank.
		if(info.getM_tSendDate()!=null){
			timeTextView.setText(TimeUtils.getCurrentString2(info.getM_tSendDate()));
		}else{
			timeTextView.setVisibility(View.GONE);
		}
		TextView messageTextView = (TextView)view.findViewById(R.id.message);
		// A new parser is built for each row shown.
		WB_Face_Parse myWbFaceParse = new WB_Face_Parse(context);
		messageTextView.setText(myWbFaceParse.addSmileySpans(infos.get(position).getM_sContent()));
		return view;
	}
}
