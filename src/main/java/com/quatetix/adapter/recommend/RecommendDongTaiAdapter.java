/*
 * Shows recommended feed entries as content text with smiley spans, an avatar cover image and a
 * formatted creation time. FeedContentInfoUtil_New decodes the content from the type id and the
 * raw feed content. The avatar is taken from the cache when present. A late callback finds its
 * target by searching myListView for a view tagged with a string plus the position, so only a row
 * still bound that way receives it. Tapping the avatar opens BrowserActivity for the entry's party
 * object id.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.FileUtils.weiba.FeedContentInfoUtil_New;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.myview.MyCoverImageView;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * RecommendDongTaiAdapter
 * 功能：推荐的动态信息
 * */
public class RecommendDongTaiAdapter extends BaseAdapter {

	private List<UserFeedInfo> mWbInfos;

	private LayoutInflater mInflater;

	private Context mContext;

	private WB_Face_Parse myWbFaceParse;

	private HashMap<String, SoftReference<Bitmap>> bmCache;

	/**
	 * Decoded once and shown on every avatar cache miss.
	 */
	private Bitmap defaultMap;

	private MyListView myListView;

	public RecommendDongTaiAdapter(Context mContext,
			List<UserFeedInfo> mWbInfos, MyListView myListView) {
		this.mContext = mContext;
		this.mWbInfos = mWbInfos;
		mInflater = LayoutInflater.from(this.mContext);
		myWbFaceParse = new WB_Face_Parse(mContext);
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		defaultMap = BitmapFactory.decodeResource(this.mContext.getResources(),
				R.drawable.wb_touxiang_default_big);
		this.myListView = myListView;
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
			convertView = mInflater.inflate(R.layout.dynamiclistitem, null);
			holder.TextV8Sign = (TextView) convertView
					.findViewById(R.id.wb_home_v8sign);
			holder.ImgV8Ico = (MyCoverImageView) convertView
					.findViewById(R.id.wb_home_v8ico);
			holder.v8Time = (TextView) convertView.findViewById(R.id.wb_home_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			// The avatar is looked up again on reuse, so holder.ImgV8Ico always refers to the view
			// inside this convertView.
			holder.ImgV8Ico = (MyCoverImageView) convertView
					.findViewById(R.id.wb_home_v8ico);
		}
		convertView.setBackgroundResource(R.drawable.bg_listitem_selector);
		final UserFeedInfo info = mWbInfos.get(position);
		// 3、微吧内容
		String type = info.getUserFeedTypeId() + "";
		FeedContentInfoNew obtainFeedContentInfo = FeedContentInfoUtil_New.getFeedContentInfo(type, info.getFeedContent());
		// The plain text is set first and then replaced by the spanned version on the next line.
		holder.TextV8Sign.setText(obtainFeedContentInfo.getContent());

		// 表情
		holder.TextV8Sign.setText(myWbFaceParse.addSmileySpans(obtainFeedContentInfo.getContent()));

		// 4、头像
		String imgUrl = info.getV8IcoUrl();
		// The cache path is the cache directory plus the md5 of the avatar URL, and it also forms
		// the tag below.
		String imgPath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(imgUrl));

		// The tag joins the cache path and the position, for example path ".../x" at position 3
		// becomes ".../x3". The callback searches with its imgUrl argument plus position, so it
		// finds this view only when that argument equals the cache path set here.
		holder.ImgV8Ico.setTag(imgPath + position);
		Bitmap cacheBitmap = ImageUtil.loadImage(imgPath, imgUrl,
				new ImageUtil.ImageCallback() {
					@Override
					public void loadImage(Bitmap bitmap, String imgUrl) {
						MyCoverImageView v8ico = (MyCoverImageView) myListView
								.findViewWithTag(imgUrl + position);
						if (v8ico != null) {
							// A null result means the row was recycled or scrolled away, and the
							// bitmap is dropped.
							v8ico.setImageBitmapWithCoverIn(bitmap, 10);
						}
					}
				});
		if (cacheBitmap != null) {

			holder.ImgV8Ico.setImageBitmapWithCoverIn(cacheBitmap, 10);
		} else {

			// On a cache miss the default avatar fills the cover until the callback arrives.
			holder.ImgV8Ico.setImageBitmapWithCoverIn(defaultMap, 10);
		}
		holder.ImgV8Ico.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("v8Id", info.getPartyObjectId());
				Intent intent = new Intent();
				intent.setClass(mContext, BrowserActivity.class);
				try {
					// Uses URL kind 1 when the party object id is the logged-in id and kind 12
					// otherwise; if building throws, the trace is printed and no "url" extra is
					// set.
					intent.putExtra("url", URLUtil.getFomartURL(info.getPartyObjectId().equals(MyWbInfo.getV8Id()) ? 1 : 12, temp));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mContext.startActivity(intent);
			}
		});
		// The creation date is formatted by TimeUtils.formDate on every bind.
		holder.v8Time.setText(TimeUtils.formDate(info.getCreateDate()));
		return convertView;
	}

	private class ViewHolder {
		TextView TextV8Sign;
		MyCoverImageView ImgV8Ico;
		TextView v8Time;
	}

}
