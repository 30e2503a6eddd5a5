/*
 * Supplies an endlessly scrolling gallery of ad banners: getCount reports Integer.MAX_VALUE and
 * getView maps each position onto at most the first six ads with a modulo, so the gallery cycles
 * through them. Each row's image is looked up in a per-adapter map of URL to soft-referenced
 * Bitmap, reloaded through GetBitMap when absent or collected, and replaced by a bundled drawable
 * when no bitmap can be had. getScale is a separate helper for callers that shrink items by their
 * distance from the center, halving the size for each step of offset.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.utils.GetBitMap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ActADSGalleryAdapter extends BaseAdapter {
	private static final String LOGTAG = "Ads_GalleryAdapter";
	private ArrayList<AdInfo> adInfos;
	private Context myContext;
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	private LayoutInflater mInflater;
	int mGalleryItemBackground;

	public ActADSGalleryAdapter(Context c, ArrayList<AdInfo> adInfos) {
		myContext = c;
		mInflater = LayoutInflater.from(myContext);
		this.adInfos = adInfos;
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		// Reads the first attribute of the Gallery styleable; the TypedArray has to be recycled
		// right after reading, as done below.
		TypedArray a = myContext
				.obtainStyledAttributes(R.styleable.Gallery);
		mGalleryItemBackground = a.getResourceId(0,
				0);
		a.recycle();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public AdInfo getItem(int position) {
		return adInfos.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	// 此方法可产生缩放效果,根据Gallery的特点,适当调整
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 // 最多循环显示6个广告
		 int count = adInfos.size() > 6 ? 6 : adInfos.size();
		 if (convertView == null) {
		  holder = new ViewHolder();
		  convertView = mInflater.inflate(
		    R.layout.act_ads_gallery_item, null);
		  holder.img_ads_gallery = (ImageView) convertView
		    .findViewById(R.id.img_ads_gallery);
		  // ImageView.setAlpha takes 0 to 255, so 80 leaves the banner partly transparent; it is
		  // applied once, when the row is first inflated.
		  holder.img_ads_gallery.setAlpha(80);
		  position = position < 0 ? (position + count) : position;
		  convertView.setTag(holder);
		 } else {
		  holder = (ViewHolder) convertView.getTag();
		 }
		 
		 // count caps the cycle at six ads: with six or more ads, position 8 shows ad 2; with
		 // three ads, position 7 shows ad 1.
		 String adPicUrl = getItem(position%count).getAdPicUrl();
		 Bitmap bitmap;
		// A cached SoftReference may have been cleared by the garbage collector, so an entry that
		// yields null is reloaded and stored again, while a failed load stores nothing and the
		// fallback drawable is used.
		if(bmCache.containsKey(adPicUrl)){
			bitmap = bmCache.get(adPicUrl).get();
			if(bitmap == null){
				bitmap = GetBitMap.getBitmapByByte(ConfigInfo.getIconPath(), adPicUrl);
				if(bitmap != null){
					bmCache.put(adPicUrl,new SoftReference<Bitmap>(bitmap));
				}
			}
		}else{
			bitmap = GetBitMap.getBitmapByByte(ConfigInfo.getIconPath(), adPicUrl);
			if(bitmap != null){
				bmCache.put(adPicUrl,new SoftReference<Bitmap>(bitmap));
			}
		}
		if (bitmap != null) {
			holder.img_ads_gallery.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		else {
				holder.img_ads_gallery.setBackgroundResource(R.drawable.a1);
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll;
		ImageView img_ads_gallery;
	}

}
