/*
 * Feeds a Gallery with advertisement images that repeat without end: getCount reports
 * Integer.MAX_VALUE and getView folds each position back into the ad list with a modulo. Each
 * picture is looked up by its URL in a map of soft references, loaded through GetBitMap when
 * absent or already collected, and set as the row's background, with a fixed drawable when loading
 * gives null. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.quatetix.adapter.weiba;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.utils.GetBitMap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ADSGalleryAdapter extends BaseAdapter {
	private static final String LOGTAG = "Ads_GalleryAdapter";
	private Context myContext;
	private ArrayList<AdInfo> adInfos;

	private HashMap<String, SoftReference<Bitmap>> bmCache;

	private LayoutInflater mInflater;

	/**
	 * Resource id from the first attribute of the Gallery styleable, or 0 when the theme leaves it
	 * unset.
	 */
	int mGalleryItemBackground;

	public ADSGalleryAdapter(Context c, ArrayList<AdInfo> adInfos) {
		myContext = c;
		mInflater = LayoutInflater.from(myContext);
		this.adInfos = adInfos;

		bmCache = new HashMap<String, SoftReference<Bitmap>>();

		TypedArray a = myContext
				.obtainStyledAttributes(R.styleable.Gallery);
		mGalleryItemBackground = a.getResourceId(0, 0);
		a.recycle();
	}

	/**
	 * The index stays in range only because getView reduces every position modulo the list size.
	 */
	public int getCount() {
		// 设置一个很大的值,理想是无限大,这里用Integer的最大值
		return Integer.MAX_VALUE;
	}

	public AdInfo getItem(int position) {
		return adInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public float getScale(boolean focused, int offset) {
		// Halves the scale for each step away from the centre, so offset 0 gives 1.0 and offset 2
		// or -2 gives 0.25.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// 引入一个item布局
			convertView = mInflater.inflate(R.layout.item_ads_gallery, null);
			holder.img_ads_gallery = (ImageView) convertView
					.findViewById(R.id.img_ads_gallery);
			// ImageView.setAlpha takes 0 to 255, so 80 leaves the image mostly transparent.
			holder.img_ads_gallery.setAlpha(80);

			// 位置可能为负数，加上列表长度
			if (position < 0) {
				int temp = position;
				position = adInfos.size() + temp;
			}

			holder.img_ads_gallery.setBackgroundResource(R.drawable.gallery_bg);
			holder.img_ads_gallery.setPadding(10, 6, 10, 6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: with 3 ads, position 7 maps to item 7 % 3 = 1. adInfos must not be empty,
		// because the modulo divides by its size.
		String adPicUrl = getItem(position % (adInfos.size())).getAdPicUrl();

		Bitmap adPic = null;
		if (bmCache.containsKey(adPicUrl)) {
			// Soft references can be cleared by the garbage collector under memory pressure, so a
			// cached key may still give null and the bitmap is loaded again.
			adPic = bmCache.get(adPicUrl).get();
			if (adPic == null) {
				adPic = GetBitMap.getBitmap(ConfigInfo.getIconPath(), adPicUrl);
				// A failed load is not cached, so the next call tries the same URL again.
				if (adPic != null)
					bmCache.put(adPicUrl, new SoftReference<Bitmap>(adPic));
			}
		} else {
			adPic = GetBitMap.getBitmap(ConfigInfo.getIconPath(), adPicUrl);
			if (adPic != null)
				bmCache.put(adPicUrl, new SoftReference<Bitmap>(adPic));
		}

		if (adPic != null) {
			holder.img_ads_gallery.setBackgroundDrawable(new BitmapDrawable(
					adPic));
		} else {
			holder.img_ads_gallery.setBackgroundResource(R.drawable.a1);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView img_ads_gallery;
	}
}
