/*
 * Shows a list of vote options as numbered rows, each with a radio button, and keeps at most one
 * of them checked across the ListView. The selection lives in temp, the position of the checked
 * row (-1 for none). Each RadioButton gets its row position as its view id, so the checked-change
 * listener can find the previously checked button in listView and uncheck it. getView reads temp
 * to restore the checked state whenever a row is rebuilt.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.recommend.VoteInfo;

import java.util.List;

/**
 * 单选投票适配器
 * 
 *
 */
public class VoteListRadioAdapter extends BaseAdapter {
	
	private Context context;
	private List<VoteInfo> voteList;
	private ListView listView;
	/**
	 * Position of the checked option, or -1 before any choice; it is also the view id used to look
	 * up the old button.
	 */
	private int temp = -1;

	public VoteListRadioAdapter(Context context, List<VoteInfo> voteList, ListView listView) {
		this.context = context;
		this.voteList = voteList;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return voteList.size();
	}

	@Override
	public Object getItem(int position) {
		return voteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Tag==option_id
		VoteInfo voteInfo = voteList.get(position);
		// A fresh row is inflated on every call, so convertView is never reused and each row gets
		// its own listener.
		convertView = LayoutInflater.from(context).inflate(R.layout.vote_list_radio_item, null);
		ViewHolder.title = (TextView) convertView.findViewById(R.id.title);
		ViewHolder.vote_ck = (RadioButton) convertView.findViewById(R.id.vote_radioButton);
		ViewHolder.vote_rl = (RelativeLayout) convertView.findViewById(R.id.vote_rl);
		ViewHolder.vote_ck.setTag(voteInfo.getVoteId());
		ViewHolder.title.setText((position + 1) + "." + voteInfo.getVoteLabel());
		ViewHolder.title.setSelected(true);
		// Using the position as id lets findViewById(temp) locate the row's button; e.g. checking
		// row 2 while temp is 0 unchecks the button with id 0, then sets temp to 2.
		ViewHolder.vote_ck.setId(position);
		ViewHolder.vote_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (temp != -1) {
						RadioButton tempButton = (RadioButton) listView.findViewById(temp);
						if (tempButton != null)
							tempButton.setChecked(false);
					}
					temp = buttonView.getId();
				}
			}
		});
		// The listener is attached before this, so checking the restored row runs it as well, and
		// temp is set back to this same position.
		if (position == temp) {
			ViewHolder.vote_ck.setChecked(true);
		} else {
			ViewHolder.vote_ck.setChecked(false);
		}
		return convertView;
	}
	
	
	
	private static class ViewHolder {
		static TextView title;
		static RadioButton vote_ck;
		static RelativeLayout vote_rl;
	}
	
}
