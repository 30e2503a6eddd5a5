/*
 * Feeds a list of Contact rows, each showing a name, a phone number, a check-style button and a
 * letter header. The header appears only where the initial of getsPYName changes from the previous
 * row. Rows reuse their views through an inner holder stored as the view tag. Clicking the button
 * flips the flag on the Contact object held in the list passed in, so the caller reads selections
 * from those same objects.
 */
package com.quatetix.adapter.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.log.LOG;
import com.quatetix.phone.Contact;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ContactsAdapter extends BaseAdapter {
	private final String LogTag ="ContactsAdapter";
	private LayoutInflater inflater;
	private String currentTag = "#";
	private ArrayList<Contact> contacts ;

	public ContactsAdapter(Context context, ArrayList<Contact> contacts) {
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}

	/**
	 * Null, blank or non-letter first characters all map to "#"; otherwise the uppercased first
	 * letter is returned, e.g. " zhang" gives "Z".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		} else if (str.trim().length() == 0) {
			return "#";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				return (c + "").toUpperCase();
			} else {
				return "#";
			}
		}
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final Contact contact = contacts.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.number);
			holder.button = (ImageButton) convertView.findViewById(R.id.button);

			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		// The first row shows its header whenever the name is non-null. Later rows show it only
		// when their letter differs from the previous row's, e.g. "Li" followed by "Liu" hides the
		// second header.
		String currentStr = contact.getsPYName();
		if (currentStr != null) {
			if (position == 0) {
				if (getAlpha(currentStr).equals("#")) {
					holder.alpha.setText("#");
				} else {
					holder.alpha.setText(getAlpha(currentStr));
				}
				holder.alpha.setVisibility(View.VISIBLE);
			} else {
				// A previous row with a null name maps to "#" through getAlpha, so a following "#"
				// row also hides its header.
				String previewStr = getAlpha(contacts.get(position - 1).getsPYName());
				if (getAlpha(currentStr).equals(previewStr) == false) {
					holder.alpha.setText(getAlpha(currentStr));
					holder.alpha.setVisibility(View.VISIBLE);
				} else {
					holder.alpha.setVisibility(View.GONE);
				}
			}
		} else {		
			// Visibility is set on every path because a recycled row may still show an old header.
			holder.alpha.setVisibility(View.GONE);
		}
		
		holder.name.setText(contact.getsName());
		holder.phone.setText(contact.getsPhone());
		
		// The button background is reset on every bind, since a recycled row keeps the previous
		// contact's state.
		if (contact.isbIsOn()) {
			holder.button.setBackgroundResource(R.drawable.btn_check_on);
		} else {
			holder.button.setBackgroundResource(R.drawable.btn_check_off);
		}
		final ViewHolder viewHolder = holder;
		// The listener is replaced on each bind so it toggles the contact now bound to this row,
		// not a recycled one.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contact.setbIsOn(!contact.isbIsOn());
				if (contact.isbIsOn()) {
					viewHolder.button
							.setBackgroundResource(R.drawable.btn_check_on);
				} else {
					viewHolder.button
							.setBackgroundResource(R.drawable.btn_check_off);
				}
				LOG.LOG(4, LogTag, "click " + contact.isbIsOn());
			}
		});
		return convertView;
	}

	/**
	 * This private holder shadows the public ViewHolder class in the adapter.local package within
	 * this adapter.
	 */
	private class ViewHolder {
		TextView alpha;
		TextView name;
		TextView phone;
		ImageButton button;
	}

	
}
