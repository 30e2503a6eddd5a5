/*
 * Lists WB_liebiao_Info contacts with a letter header, avatar, name and a check button. The header
 * letter comes from the first character of each PyName. A row shows its header only when that
 * letter differs from the previous row's, so grouping relies on the list already being ordered by
 * PyName. Avatars use a soft-reference cache keyed by head-icon URL, with the drawable as
 * fallback. Tapping the button flips isCheck on the item itself, so the selection lives in the
 * data list and survives row recycling.
 */
package com.quatetix.adapter.weiba;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.utils.GetBitMap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class TwoAttentionListAdapter extends BaseAdapter {
	/**
	 * This initial list is replaced by the constructor argument.
	 */
	private ArrayList<WB_liebiao_Info> cInfos = new ArrayList<WB_liebiao_Info>();
	private LayoutInflater inflater;
	private HashMap<String, SoftReference<Bitmap>> mapCache;

	public TwoAttentionListAdapter(Context context,
			ArrayList<WB_liebiao_Info> mcInfos) {
		this.cInfos = mcInfos;
		inflater = LayoutInflater.from(context);
		mapCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Returns the first non-blank character in uppercase if it is an ASCII letter, else "#". For
	 * example, " zhang" gives "Z", "9ab" gives "#", and null or "  " gives "#". The pattern is
	 * only ever tested on a one-character string.
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	public int getCount() {
		return cInfos.size();
	}

	@Override
	public Object getItem(int pos) {
		return cInfos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		final WB_liebiao_Info info = cInfos.get(position);

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.startsessionlistitem, null);

			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.v8name);
			holder.nickNameTextView = (TextView) convertView
					.findViewById(R.id.nickName);
			holder.button = (ImageButton) convertView
					.findViewById(R.id.checkbutton);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String str = info.getPyName();

		// Position 0 always shows its header. Later rows compare with the previous item's letter.
		// A null previous PyName counts as "#", so a "#" row right after it hides its header, and
		// a row with a null PyName never shows a header.
		if (str != null) {
			if (position == 0) {
				// Both branches set the same text, the result of getAlpha.
				if (getAlpha(str).equals("#")) {
					holder.alpha.setText("#");
				} else {
					holder.alpha.setText(getAlpha(str));
				}
				holder.alpha.setVisibility(View.VISIBLE);
			} else {
				String str1 = getAlpha(str);
				String str2 = getAlpha(cInfos.get(position - 1).getPyName());
				if (str1.equals(str2)) {
					holder.alpha.setVisibility(View.GONE);
				} else {
					holder.alpha.setText(str1);
					holder.alpha.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.alpha.setVisibility(View.GONE);
		}

		Bitmap bitmap;

		// Unlike the feed adapters, loaded avatars are cached and shown without rounding. A null
		// load is not cached and is retried next bind.
		if (mapCache.containsKey(info.getV8HeadIco())) {
			bitmap = (Bitmap) mapCache.get(info.getV8HeadIco()).get();
			if (bitmap == null) {
				bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						info.getV8HeadIco());
				if (bitmap != null) {
					mapCache.put(info.getV8HeadIco(), new SoftReference<Bitmap>(
							bitmap));
				}
			}
		} else {
			bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
					info.getV8HeadIco());
			if (bitmap != null) {
				mapCache.put(info.getV8HeadIco(), new SoftReference<Bitmap>(
						bitmap));
			}
		}

		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			// The fallback is set from the drawable resource directly, not from a cached bitmap.
			holder.image.setImageResource(R.drawable.wb_touxiang_default_big);
		}

		holder.nameTextView.setText(info.getV8Name());

		// The nickname view is always hidden in this list.
		holder.nickNameTextView.setVisibility(View.GONE);

		// The button state is taken from the item on every bind, so a recycled row never keeps
		// another item's check state.
		if (info.getIsCheck()) {
			holder.button.setBackgroundResource(R.drawable.btn_check_on);
		} else {
			holder.button.setBackgroundResource(R.drawable.btn_check_off);
		}

		// A final copy that the anonymous listener can capture.
		final ViewHolder viewHolder = holder;
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag on the shared item and then updates only this button.
				// notifyDataSetChanged is not called.
				info.setIsCheck(!info.getIsCheck());
				if (info.getIsCheck()) {
					viewHolder.button.setBackgroundResource(R.drawable.btn_check_on);
				} else {
					viewHolder.button.setBackgroundResource(R.drawable.btn_check_off);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the five child views of an inflated row.
	 */
	private class ViewHolder {
		TextView alpha;
		ImageView image;
		TextView nameTextView;
		TextView nickNameTextView;
		ImageButton button;
	}
}
