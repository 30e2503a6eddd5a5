/*
 * Renders a feed of user posts: each row shows the poster's nickname, the post text with mentions
 * turned into links, a rounded avatar, a relative or absolute time, the reply count and a marker
 * for attached pictures. Avatars come first from bmCache, a map of soft references keyed by icon
 * URL, then from the local icon folder, and finally from the network. The ImageView tag holds the
 * URL so that a late download only lands on the row it was meant for. Tapping an avatar opens
 * BrowserActivity on a profile URL built by URLUtil.
 */
package com.quatetix.adapter.square;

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
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.DealFeedNoLink;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CHLiBingTingAdapter extends BaseAdapter{
	private Context						mContext;
	private ArrayList<UserFeedInfo>		mWbInfos;
	private LayoutInflater				mInflater;
	/**
	 * Placeholder avatar, decoded and rounded once in the constructor and shared by every row
	 * whose icon is not yet available.
	 */
	private Bitmap						defaultMap;
	private WB_Face_Parse				myWbFaceParse;
	private HashMap<String,SoftReference<Bitmap>> bmCache = null;
	private RoundCorner roundCorner;

	public CHLiBingTingAdapter(Context context, ArrayList<UserFeedInfo> wbInfos){
		mContext = context;
		mWbInfos = wbInfos;
		mInflater = LayoutInflater.from(context);
		myWbFaceParse = new WB_Face_Parse(context);
		
		bmCache = new HashMap<String,SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();
		defaultMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wb_touxiang_default_big);
		defaultMap = roundCorner.toRoundCorner(defaultMap, 10);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserFeedInfo info = mWbInfos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_liweiting, null);
			
			holder.TextV8Name			= (TextView)convertView.findViewById(R.id.wb_home_v8name);
			holder.TextV8Sign		= (TextView)convertView.findViewById(R.id.wb_home_v8sign);
			holder.TextCount			= (TextView)convertView.findViewById(R.id.wb_home_count);
			holder.ImgV8Ico				= (ImageView) convertView.findViewById(R.id.wb_home_v8ico);
			holder.v8Time = (TextView) convertView.findViewById(R.id.wb_home_time);
			holder.img_display_pic = (ImageView) convertView
					.findViewById(R.id.img_display_pic);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.bg_listitem_selector);
		
		final String v8NickName = info.getV8NickName();
		holder.TextV8Name.setText(v8NickName);
		FeedContentInfoNew feedContentInfoNew = info.getFeedContentInfoNew();
		String feedContent = null;
		Bitmap v8IcoImg = null;
		// Type "21" marks a reply, so the text is prefixed with the replied-to nickname and
		// message, followed by this post's own content.
		if("21".equals(info.getUserFeedTypeId())){
			feedContent="回复 @"+feedContentInfoNew.getUpNickName()+" "
				+feedContentInfoNew.getUpMessage()+" 说："+feedContentInfoNew.getContent();
		}else{
			feedContent = feedContentInfoNew.getContent();
		}
		holder.TextV8Sign.setText(feedContent);
		DealFeedNoLink.extractMention2Link(holder.TextV8Sign, feedContentInfoNew.getAtV8Infos(),mContext,-1,-1);
		// A key can be present while its SoftReference has been cleared by the garbage collector;
		// then get() returns null and the icon is reread from disk, rounded and stored again.
		if(bmCache.containsKey(info.getV8IcoUrl())){
			//如果该头像在缓存中
			v8IcoImg=bmCache.get(info.getV8IcoUrl()).get();
			if(v8IcoImg==null){
				//如果头像为空
				v8IcoImg=GetBitMap.getBitmap(ConfigInfo.getIconPath(), info.getV8IcoUrl());
				if(v8IcoImg!=null){
					v8IcoImg = roundCorner.toRoundCorner(v8IcoImg, 10);
					//如果不为空，则加入缓存
					bmCache.put(info.getV8IcoUrl(), new SoftReference<Bitmap>(v8IcoImg));
				}
			}
		}else{
			//缓存没有该图片
			v8IcoImg=GetBitMap.getBitmap(ConfigInfo.getIconPath(), info.getV8IcoUrl());
			if(v8IcoImg!=null){
				v8IcoImg = roundCorner.toRoundCorner(v8IcoImg, 10);
				//如果不为空，则加入缓存
				bmCache.put(info.getV8IcoUrl(), new SoftReference<Bitmap>(v8IcoImg));
			}
		}
		// The tag is set before any download starts, so the onFinish check below compares against
		// the URL this row is currently showing.
		holder.ImgV8Ico.setTag(info.getV8IcoUrl());
		if (v8IcoImg != null ) {
			holder.ImgV8Ico.setImageBitmap(v8IcoImg);
		}else{
			holder.ImgV8Ico.setImageBitmap(defaultMap);			
			String headerImgName = FileDirectory.getFileNameByURL(info.getV8IcoUrl());
			final ViewHolder viewHolder = holder;
			// The network fallback asks for a 50x50 image saved under the URL's file name in the
			// icon folder; the bitmap it delivers is shown as delivered, without rounding or
			// adding it to bmCache.
			HttpUtil.getBitmapFromNet(info.getV8IcoUrl(),
					ConfigInfo.getIconPath(), headerImgName,
					50, 50, new HttpUtil.OnFinishLoadImageListener() {
				
						@Override
						public void onFinish(Bitmap bit, String filepath) {
							if(filepath.equals((String)viewHolder.ImgV8Ico.getTag())){
								if(bit!=null){
									viewHolder.ImgV8Ico.setImageBitmap(bit);
								}
							}
						}
					});
		}
		holder.ImgV8Ico.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String targetV8Id = info.getPartyObjectId();
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, BrowserActivity.class);
				// The adapter's context need not be an Activity, and starting an activity from a
				// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String mURL = null;
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("v8Id", targetV8Id);
				try {
					// Format 1 is used for the current user's own avatar; other users get format
					// 12 with their type, name and icon as extra parameters. If building the URL
					// throws, mURL stays null and the activity still starts with a null url extra.
					if (targetV8Id.equals(MyWbInfo.getV8Id())) {
						mURL = URLUtil.getFomartURL(1,
								temp);
						// 点击本人头像
					} else {
						HashMap<String, String> temp2 = new HashMap<String, String>();
						temp2.put("v8Id", targetV8Id);
						temp2.put("v8UserType", info.getV8UserType());
						temp2.put("v8Name", info.getV8NickName());
						temp2.put("v8Ico", info.getV8IcoUrl());
						mURL = URLUtil.getFomartURL(
								12, temp, temp2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				mIntent.putExtra("url", mURL);
				mContext.startActivity(mIntent);
			}
	});
		try {
			// getTimeDesc gives a relative description from the millisecond timestamp; when it
			// returns null the stored date string is formatted instead. If either call throws, the
			// previous text is left in place.
			String time_begins = TimeUtils.getTimeDesc(info.getCreateLongMill());
			if(time_begins!=null)
				holder.v8Time.setText(time_begins);
			else
				holder.v8Time.setText(TimeUtils.strToDate(info.getCreateDate()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.TextCount.setText(info.getReplyCount());
		
		// Only the string "1" shows the picture marker; any other value, including null, hides it.
		if("1".equals(info.getExistsPictrue())){
			holder.img_display_pic.setVisibility(View.VISIBLE);
		}else{
			holder.img_display_pic.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	private class ViewHolder {
		TextView		TextV8Name;
		TextView		TextV8Sign;
		TextView		TextCount;
		TextView		v8Time;
		ImageView		ImgV8Ico;
		ImageView		img_display_pic;
	}
}
