/*
 * Shows vote options with checkboxes and keeps the selected vote ids in checkedIds across row
 * recycling. Each bind tags the checkbox with its vote id, restores its checked state from the set
 * and attaches a listener that updates the set. Clicking the row finds the checkbox by that tag in
 * listView and toggles it, which runs through the same listener.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.recommend.VoteInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VoteListAdapter extends BaseAdapter {

	private Context context;
	private List<VoteInfo> voteList;
	private ListView listView;
	/**
	 * Vote ids that are currently checked. Rows read this set on every bind, so choices survive
	 * scrolling.
	 */
	private Set<Object> checkedIds = new HashSet<Object>();

	public VoteListAdapter(Context context, List<VoteInfo> voteList,
			ListView listView) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final VoteInfo vote = voteList.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vote_list_item, null);
		}
		Holder.title = (TextView) convertView.findViewById(R.id.title);
		Holder.vote_ck = (CheckBox) convertView.findViewById(R.id.vote_checkbox);
		Holder.vote_rl = (RelativeLayout) convertView.findViewById(R.id.vote_rl);
		// The vote id tag is what the row click handler searches for in listView.
		Holder.vote_ck.setTag(vote.getVoteId());
		// The old listener is removed before setChecked, so restoring state on a recycled view
		// does not add or remove the previous row's id.
		Holder.vote_ck.setOnCheckedChangeListener(null);
		Holder.vote_ck.setChecked(checkedIds.contains(vote.getVoteId()));
		Holder.vote_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					checkedIds.add(vote.getVoteId());
				else
					checkedIds.remove(vote.getVoteId());
			}
		});
        // The title is numbered from one, for example position 0 shows "1." before the label.
        Holder.title.setText((position + 1) + "." + vote.getVoteLabel());
        Holder.title.setSelected(true);
		Holder.vote_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// findViewWithTag returns null when the row is not currently in the list, and then
				// nothing changes.
				CheckBox vote_ck = (CheckBox) listView.findViewWithTag(vote
						.getVoteId());
				if (vote_ck != null)
					vote_ck.setChecked(!vote_ck.isChecked());
			}
		});
		return convertView;
	}
	
}
