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
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.utils.DealFeedNoLink;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * Feed list adapter. Each row shows a shortened nickname, content, reply count, time, an avatar
 * and a picture marker.
 */
public class HomeDongTaiAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<UserFeedInfo> mWbInfos;
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	private RoundCorner roundCorner;
	private Bitmap defaultMap;
	private WB_Face_Parse myWbFaceParse;

	public HomeDongTaiAdapter(Context context, List<UserFeedInfo> mCurrentWBInfos) {
		mContext = context;
		mWbInfos = mCurrentWBInfos;
		mInflater = LayoutInflater.from(mContext);
		myWbFaceParse = new WB_Face_Parse(context);
		bmCache = new HashMap<String, SoftReference<Bitmap>>();

		roundCorner = new RoundCorner();

		// Radius 4 here, matching the avatars loaded in getView.
		defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.wb_touxiang_default_big), 4);
	}

	@Override
	public int getCount() {
		return mWbInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mWbInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.homelistitem, null);

			holder.TextV8Name = (TextView) convertView
					.findViewById(R.id.wb_home_v8name);
			holder.TextV8Sign = (TextView) convertView
					.findViewById(R.id.wb_home_v8sign);
			holder.TextCount = (TextView) convertView
					.findViewById(R.id.wb_home_count);
			holder.ImgV8Ico = (ImageView) convertView
					.findViewById(R.id.wb_home_v8ico);
			holder.v8Time = (TextView) convertView
					.findViewById(R.id.wb_home_time);
			holder.img_display_pic = (ImageView) convertView
					.findViewById(R.id.img_display_pic);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reapplied on every bind so recycled rows keep the selector.
		convertView
				.setBackgroundResource(R.drawable.bg_listitem_selector);

		final UserFeedInfo info = mWbInfos.get(position); // 从list中取出 wb信息

		// 昵称显示
		String v8NickName = info.getV8NickName();
		// Names longer than 4 characters become the first 3 plus "...", for example "abcde"
		// becomes "abc...". A 4-character name stays whole. A null nickname throws here.
		if (v8NickName.length() > 4) {
			v8NickName = v8NickName.substring(0, 3) + "...";
		}
		holder.TextV8Name.setText(v8NickName);

		String content;
		FeedContentInfoNew feedContentInfoNew = info.getFeedContentInfoNew();
		// 21是对微吧动态的回复
		if ("21".equals(info.getUserFeedTypeId())) {
			content = "回复 @"
					+ feedContentInfoNew.getUpNickName()
					+ " "
					+ feedContentInfoNew.getUpMessage()
					+ " "
					+""
					+ "说：" + feedContentInfoNew.getContent();
		} else {
			content = feedContentInfoNew.getContent();
		}
		holder.TextV8Sign.setText(content);
		
		DealFeedNoLink.extractMention2LinkFeedList(holder.TextV8Sign,
				feedContentInfoNew.getAtV8Infos(),  mContext, -1,
				-1);

		// 头像获取
		Bitmap bitmap;
		// A cleared soft reference counts as a miss and is reloaded. If loading fails, the row
		// falls back to defaultMap.
		if (bmCache.containsKey(info.getV8IcoUrl())) {
			bitmap = (Bitmap) bmCache.get(info.getV8IcoUrl()).get();
			if (bitmap == null) {
				bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						info.getV8IcoUrl());
				if (bitmap != null) {
					bitmap = roundCorner.toRoundCorner(bitmap, 4);
					bmCache.put(info.getV8IcoUrl(), new SoftReference<Bitmap>(
							bitmap));
				}
			}
		} else {
			bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
					info.getV8IcoUrl());
			if (bitmap != null) {
				bitmap = roundCorner.toRoundCorner(bitmap, 4);
				bmCache.put(info.getV8IcoUrl(), new SoftReference<Bitmap>(
						bitmap));
			}
		}

		if (bitmap != null) {
			holder.ImgV8Ico.setImageBitmap(bitmap);
		} else {
			holder.ImgV8Ico.setImageBitmap(defaultMap);
		}

		// 点击头像触发事件
		holder.ImgV8Ico.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String v8Id = info.getPartyObjectId();
				// 调用H5实现页面交互
				Intent intent = new Intent();
				intent.setClass(mContext, BrowserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("v8Id", v8Id);

				try {
					// Your own page gets only hasTitleAndBotton. Others also get id, user type,
					// name and icon. If building the URL throws, url stays null.
					if (v8Id.equals(MyWbInfo.getV8Id())) {// 是否是自己

						HashMap<String, String> extraParams = new HashMap<String, String>();
						extraParams.put("hasTitleAndBotton", "1");
						url = URLUtil.getFomartURL(1, params, extraParams);
					} else {

						HashMap<String, String> extraParams = new HashMap<String, String>();
						extraParams.put("v8Id", v8Id);
						extraParams.put("v8UserType", info.getV8UserType());
						extraParams.put("v8Name", info.getV8NickName());
						extraParams.put("v8Ico", info.getV8IcoUrl());
						extraParams.put("hasTitleAndBotton", "1");
						url = URLUtil.getFomartURL(12, params, extraParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			}
		});

		// 发布wb微博时间处理
		try {
			// Prefers a relative description and falls back to the formatted create date when it
			// is null. If this throws, a recycled row keeps its previous time text.
			String timeDesc = TimeUtils.getTimeDescForNew(info
					.getCreateLongMill());
			if (timeDesc != null) {
				holder.v8Time.setText(timeDesc);
			} else {
				holder.v8Time.setText(TimeUtils.strToDate(info
						.getCreateDate()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 消息回复数量
		holder.TextCount.setText(info.getReplyCount());

		// 消息 带有图片展示
		if ("1".equals(info.getExistsPictrue())) {
			holder.img_display_pic.setVisibility(View.VISIBLE);
		} else {
			holder.img_display_pic.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView TextV8Name;
		TextView TextV8Sign;
		TextView TextCount;
		ImageView ImgV8Ico;
		TextView v8Time;//时间 
		ImageView img_display_pic;//是否有图片显示 
	}
}
