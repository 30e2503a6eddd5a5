/*
 * Fills chat-session list rows, each with a rounded avatar, the contact's nickname, the last
 * message rendered through WB_Face_Parse, and an indicator image chosen by the unread count.
 * Avatars are cached per icon name as soft references in the same way as in BlackListAdapter, but
 * with corner radius 10. The adapter only reads the list it is given; it has no click handling and
 * no network calls.
 */
package com.quatetix.adapter.weiba;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.WB_Face_Parse;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ChatListAdapter extends BaseAdapter {
	private Context context;
	// 圆角图片
	private RoundCorner roundCorner;
	// 默认头像
	private Bitmap defaultMap;
	// 表情处理类
	private WB_Face_Parse faceParse;
	// 数据集合
	private ArrayList<DH_ChatInfo> infos;
	// 图片缓存
	private HashMap<String, SoftReference<Bitmap>> bmCache;

	/**
	 * The list is kept by reference rather than copied. The default avatar is decoded and rounded
	 * once, using the radius 10 that loaded avatars also get.
	 */
	public ChatListAdapter(Context context, ArrayList<DH_ChatInfo> infos) {
		this.infos = infos;
		this.context = context;
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();
		defaultMap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wb_touxiang_default_big);
		defaultMap = roundCorner.toRoundCorner(defaultMap, 10);
		faceParse = new WB_Face_Parse(context);
	}

	/**
	 * Caches a row's views in the row's tag so that recycled rows skip the lookups.
	 */
	private class ViewHolder {
		private ImageView image, xinxi;
		private TextView v8Name, message;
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

		final DH_ChatInfo info = infos.get(position);
		ViewHolder holder;
		// A null convertView means a new row is inflated; otherwise the holder stored in the
		// recycled row is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chatlistitem, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.v8Name = (TextView) convertView.findViewById(R.id.v8name);
			holder.xinxi = (ImageView) convertView.findViewById(R.id.xinxi);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bitmap map = null;
		SoftReference<Bitmap> softReference = null;
		// A live cached bitmap is reused. A cleared reference or an unknown key triggers a load
		// from the icon path. A failed load caches nothing, so the next bind retries and the
		// default avatar is shown meanwhile.
		boolean flag = bmCache.containsKey(info.getM_sIco());
		if (flag) {
			softReference = bmCache.get(info.getM_sIco());
			map = softReference.get();
			if (map == null) {
				map = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						info.getM_sIco());
				if (map != null) {
					map = roundCorner.toRoundCorner(map, 10);
					bmCache.put(info.getM_sIco(),
							new SoftReference<Bitmap>(map));
				}
			}
		} else {
			map = GetBitMap.getBitmap(ConfigInfo.getIconPath(), info.getM_sIco());
			if (map != null) {
				map = roundCorner.toRoundCorner(map, 10);
				bmCache.put(info.getM_sIco(), new SoftReference<Bitmap>(map));
			}
		}
		if (map != null)
			holder.image.setImageBitmap(map);
		else
			holder.image.setImageBitmap(defaultMap);

		// Any unread count above zero selects the highlighted indicator; zero or a negative count
		// shows the plain one.
		if (info.getM_nNewMessageNum() > 0) {
			holder.xinxi.setImageResource(R.drawable.image_xinxi_xz);
		} else {
			holder.xinxi.setImageResource(R.drawable.image_xinxi);
		}
		holder.v8Name.setText(info.getM_sNickName());
		String RecentMessage = info.getM_sLastMessageContent();
		// Replaces a missing last message so that addSmileySpans always receives a non-null
		// string.
		if (RecentMessage == null)
			RecentMessage = "  ";
		holder.message.setText(faceParse.addSmileySpans(RecentMessage));
		return convertView;

	}
}
