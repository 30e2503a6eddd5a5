/*
 * Feeds BannerInfo entries to banner rows that show a rounded picture and a name. Each bind tags
 * the ImageView with the picture URL. The image callback checks that tag and only draws while the
 * view is still bound to the same URL, so a recycled row does not show another banner's picture.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.recommend.BannerInfo;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;

import java.util.List;

public class RecBannerAdapter extends BaseAdapter {

	private Context context;
	private List<BannerInfo> list;
	private RoundCorner roundCorner;
	int width;

	public RecBannerAdapter(Context context, List<BannerInfo> list) {
		this.context = context;
		this.list = list;
		this.roundCorner = new RoundCorner();
		width = CommonUtil.getDiaplayWidth(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		BannerInfo info = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_rec_banner, null);
			viewHolder = new ViewHolder();
			viewHolder.mIcon = (ImageView) convertView
					.findViewById(R.id.img_banner_icon);
			viewHolder.mName = (TextView) convertView
					.findViewById(R.id.txt_banner_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final String advertPic = info.getAdvertPic();
		// The tag is set even when advertPic is null, so a pending callback for an earlier URL
		// fails its equals check and returns.
		viewHolder.mIcon.setTag(advertPic);
		if (advertPic != null) {
			// The cache file name is the md5 of the picture URL appended to the cache directory.
			String imgPath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(advertPic));
			Bitmap cacheBitmap = ImageUtil.loadImage(imgPath, advertPic,
					new ImageUtil.ImageCallback() {
						// Draws into the holder captured at bind time, only if the view is
						// still bound to this picture URL.
						public void loadImage(Bitmap bitmap, String imgUrl) {
							if (!advertPic.equals(viewHolder.mIcon.getTag())) {
								return;
							}
							 Bitmap roundCorner1 = roundCorner
		                		.toRoundCorner(bitmap, 4);
		                		viewHolder.mIcon.setImageBitmap(roundCorner1);
						}
					});
			// On a cache miss the view keeps its earlier bitmap until the callback delivers; with
			// a null advertPic no bitmap is set here.
			if (cacheBitmap != null) {
				Bitmap roundCorner1 = roundCorner
						.toRoundCorner(cacheBitmap, 4);
				viewHolder.mIcon.setImageBitmap(roundCorner1);
			} 
		}

		// The name is set on every bind whether or not a picture exists.
		viewHolder.mName.setText(info.getAdvertName());

		return convertView;
	}

	class ViewHolder {
		ImageView mIcon;
		TextView mName;
	}
}
