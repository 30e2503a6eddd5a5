/*
 * Binds a list of UserFeedInfo to ListView rows, each showing a rounded avatar, the nickname, a
 * formatted creation date and the feed text with mentions processed. getView reuses inflated rows
 * through a ViewHolder kept in the row's tag. It looks up avatars in a soft-reference cache keyed
 * by icon URL, loads them from the icon directory on a miss, and shows a rounded default when
 * loading fails. Tapping an avatar opens BrowserActivity with a URL built from the poster's id,
 * and the URL kind depends on whether the poster is the signed-in user.
 */
package com.quatetix.adapter.weiba;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.utils.DealFeed;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeDetailAdapter extends BaseAdapter {
	private ArrayList<UserFeedInfo> infos;
	private Context context;
	private WB_Face_Parse myWbFaceParse;
	private LayoutInflater inflater;
	/**
	 * Keyed by icon URL. The garbage collector may clear a soft-referenced bitmap while its key
	 * stays in the map, and getView handles that case by reloading.
	 */
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	private RoundCorner roundCorner;
	/**
	 * Decoded and rounded once here, then shown for every row whose avatar cannot be loaded.
	 */
	private Bitmap defaultMap;
	public HomeDetailAdapter(Context context, ArrayList<UserFeedInfo> infos) {
		this.infos = infos;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bmCache = new HashMap<String, SoftReference<Bitmap>>();

		roundCorner = new RoundCorner();
		// Radius 10 is the same radius applied to loaded avatars below, so fallback and real icons
		// get the same corners.
		defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.wb_touxiang_default_big), 10);
		this.myWbFaceParse = new WB_Face_Parse(context);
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
		// The id is just the position, so it follows the row's place in the list, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final UserFeedInfo info = infos.get(position);

		// Only new rows are inflated and searched with findViewById; recycled rows bring their
		// holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.homedetailitem, null);

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.v8name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.message = (TextView) convertView.findViewById(R.id.upmessage);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Bitmap bitmap;
		// There are three cases: a key with a live bitmap reuses it; a key whose bitmap was
		// cleared reloads and re-caches it; a missing key loads and caches. A null load is never
		// cached, so it is retried on the next bind.
		if (bmCache.containsKey(info.getV8IcoUrl())) {
			bitmap = (Bitmap) bmCache.get(info.getV8IcoUrl()).get();
			if (bitmap == null) {
				bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						info.getV8IcoUrl());

				if (bitmap != null) {
					bitmap = roundCorner.toRoundCorner(bitmap, 10);
					bmCache.put(info.getV8IcoUrl(), new SoftReference<Bitmap>(
							bitmap));
				}
			}
		} else {
			bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
					info.getV8IcoUrl());
			if (bitmap != null) {
				bitmap = roundCorner.toRoundCorner(bitmap, 10);
				bmCache.put(info.getV8IcoUrl(), new SoftReference<Bitmap>(
						bitmap));
			}
		}

		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageBitmap(defaultMap);
		}

		// The listener is replaced on every bind, so a recycled row's click uses the info of the
		// item it currently shows.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String v8Id = info.getPartyObjectId();
				Intent intent = new Intent();
				intent.setClass(context, BrowserActivity.class);
				// NEW_TASK lets startActivity run from a context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("v8Id", v8Id);

				HashMap<String, String> extraParams = new HashMap<String, String>();
				extraParams.put("v8Id", v8Id);
				extraParams.put("v8Name", info.getV8NickName());
				extraParams.put("v8UserType", info.getV8UserType());
				extraParams.put("v8Ico", info.getV8IcoUrl());
				try {
					// If v8Id is null or URL building throws, the exception is caught and the
					// activity still starts, with a null url extra. Kind 1 is chosen for the
					// signed-in user's own id and 12 for anyone else.
					if (v8Id.equals(MyWbInfo.getV8Id()))
						url = URLUtil.getFomartURL(1, params, extraParams);
					else
						url = URLUtil.getFomartURL(12, params, extraParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		});

		holder.name.setText(info.getV8NickName());
		holder.time.setText(TimeUtils.strToDate(info.getCreateDate()));
		holder.message.setText(info.getFeedContentInfoNew().getContent());
		// Runs after setText and receives the same feed content object, so it works on the text
		// just placed in the view.
		DealFeed.extractMention2Link(holder.message,
				info.getFeedContentInfoNew(),context);
		return convertView;
	}
	/**
	 * Holds one row's child views so their lookup happens once per inflated row.
	 */
	private class ViewHolder {

		ImageView image;

		TextView name;

		TextView time;

		TextView message;
	}
}
