/*
 * Binds collected feed posts to rows showing author avatar, name, time, text, an optional quoted
 * message and an optional picture. getView records the position in a field, re-finds the two image
 * containers, tags them, and hands off to refresh2, which writes the post's fields into further
 * instance fields and fills the row. Each bind creates fresh ImageViews and swaps them into the
 * containers, so picture callbacks from ImageUtil.loadImage for an earlier bind can tell they are
 * stale by checking the view's parent. refresh2 depends on getView having set the position field
 * first.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.DealFeed;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.weiba.ShowLargeImageActivity;

import java.util.List;

public class CollectInfoListAdapter extends BaseAdapter {
	private List<UserFeedInfo> feedInfos;
	private Context context;
	private FeedContentInfoNew contentInfoNew;
	private String mCreateDate;
	private RoundCorner roundCorner;
	private MyListView myListView;
	private int position;
	private Bitmap frame;
	private String v8Name2;

	private String v8NickName, v8Ico, v8Type, v8Id;
	private String upNickName, upMessageString;

	public CollectInfoListAdapter(List<UserFeedInfo> feedInfos, Context context,MyListView myListView) {

		super();
		this.feedInfos = feedInfos;
		this.context = context;
		roundCorner = new RoundCorner();
		this.myListView = myListView;
		frame = BitmapFactory.decodeResource(context.getResources(),R.drawable.icobox);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	/**
	 * Picks the picture source: the post's own picture when its URL is non-empty, else the head
	 * picture routed through HttpUtil.pinTu, else hides the picture area; then loads the rounded
	 * avatar and sets the texts.
	 */
	private void refresh2(UserFeedInfo userFeedInfo, View convertView,
			final Holder holder) {
		v8NickName = userFeedInfo.getV8NickName();
		v8Ico = userFeedInfo.getV8IcoUrl();

		contentInfoNew = userFeedInfo.getFeedContentInfoNew();
		mCreateDate = userFeedInfo.getCreateDate();
		final String iamgeurl = contentInfoNew.getFeedPic();
		String imageurl2 = contentInfoNew.getHeadPic();
		if (iamgeurl != null && !iamgeurl.equals("")) {
			holder.progressBar1.setVisibility(View.VISIBLE);
			String path = iamgeurl;
			String cachePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(path));
			// A new ImageView per bind, added as the only child of image1, lets a late callback
			// test whether it still belongs to this row.
			final ImageView iv = new ImageView(context);		
			iv.setMaxHeight(CommonUtil.dip2px(context, 120));
			iv.setMaxWidth(CommonUtil.dip2px(context, 120));
			//不进行裁剪，将图片全部显示
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.image1.removeAllViews();
			holder.image1.addView(iv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			Bitmap picImg = ImageUtil.loadImage(cachePath, iamgeurl, new ImageUtil.ImageCallback() {

				@Override
				public void loadImage(Bitmap bitmap, String key) {
					// If a newer bind has removed this view from image1, the result belongs to
					// another post and is dropped, leaving the progress bar and click handler of
					// the current bind alone.
					if (iv.getParent() != holder.image1) return;
					holder.progressBar1.setVisibility(View.GONE);
					Bitmap map = GetBitMap.zoomImageByMax(bitmap,
							CommonUtil.dip2px(context, 120),
							CommonUtil.dip2px(context, 120));
					if (iv != null) {
						holder.image1.setVisibility(View.VISIBLE);
						iv.setImageBitmap(map);
						// Tapping the loaded picture opens ShowLargeImageActivity with the picture
						// URL under the extra key ImageUrl.
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty(iamgeurl)) {
									Intent intent = new Intent(context,
											ShowLargeImageActivity.class);
									intent.putExtra("ImageUrl", iamgeurl);
									context.startActivity(intent);
								}
							}
						});
					}
				}
			});
			if (picImg != null) {
				Bitmap map = GetBitMap.zoomImageByMax(picImg,
						CommonUtil.dip2px(context, 120),
						CommonUtil.dip2px(context, 120));
				holder.progressBar1.setVisibility(View.GONE);
				iv.setImageBitmap(map);	
				holder.image1.setVisibility(View.VISIBLE);
				// When the bitmap is available at once, the click handler goes on the container
				// rather than the ImageView, opening the same activity.
				holder.image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(iamgeurl)) {
							Intent intent = new Intent(context,
									ShowLargeImageActivity.class);
							intent.putExtra("ImageUrl", iamgeurl);
							context.startActivity(intent);
						}
					}
				});
			}
		} else if (imageurl2 != null && !imageurl2.equals("")) {
			holder.image1.setVisibility(View.VISIBLE);
			holder.progressBar1.setVisibility(View.VISIBLE);
			// Here the URL is passed through HttpUtil.pinTu with argument 1 before hashing, so the
			// cache key is built from the converted URL rather than the raw head picture URL.
			String path = HttpUtil.pinTu(imageurl2, 1);
			String cachePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(path));
			final ImageView iv = new ImageView(context);
			iv.setTag(cachePath + position);
			iv.setMaxHeight(CommonUtil.dip2px(context, 120));
			iv.setMaxWidth(CommonUtil.dip2px(context, 120));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// This second setTag replaces the one above, so the tag left on iv is the cache path
			// without the position.
			iv.setTag(cachePath);
			holder.image1.removeAllViews();
			holder.image1.addView(iv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			Bitmap headImgBitmap = ImageUtil.loadImage(cachePath, path, new ImageUtil.ImageCallback() {
				@Override
				public void loadImage(Bitmap bitmap, String key) {
					final Bitmap map = GetBitMap.zoomImageByMax(bitmap,
							CommonUtil.dip2px(context, 120),CommonUtil.dip2px(context, 120));
					// The progress bar is hidden whether or not the view is still attached; only
					// setting the image waits on the parent check.
					holder.progressBar1.setVisibility(View.GONE);
					ImageView imageView = iv.getParent() == holder.image1 ? iv : null;
					if (imageView != null) {
						imageView.setImageBitmap(map);
						imageView.setVisibility(View.VISIBLE);
					}
				}
			});
			if (headImgBitmap != null) {
				holder.progressBar1.setVisibility(View.GONE);
				Bitmap map = GetBitMap.zoomImageByMax(headImgBitmap,
						CommonUtil.dip2px(context, 120),
						CommonUtil.dip2px(context, 120));
				if (iv != null) {
					iv.setImageBitmap(map);
					iv.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// With neither picture URL, the container is emptied and hidden so a recycled row
			// shows no leftover picture.
			holder.progressBar1.setVisibility(View.GONE);
			holder.image1.removeAllViews();
			holder.image1.setVisibility(View.GONE);
		}

		// 加载圆角图片
		final ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.image.removeAllViews();
		holder.image.addView(iv,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		// The default avatar is decoded and rounded with radius 10 on every bind, as the fallback
		// when loadImage returns nothing yet.
		Bitmap defaultMap = BitmapFactory.decodeResource(context.getResources(),R.drawable.wb_touxiang_default_big);
		defaultMap = roundCorner.toRoundCorner(defaultMap, 10);
		String cachePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(v8Ico));
		// The avatar cache key is the MD5 of v8Ico under the cache directory; the callback rounds
		// the loaded bitmap with radius 10 before showing it.
		Bitmap roundBitmap = ImageUtil.loadImage(cachePath, v8Ico, new ImageUtil.ImageCallback() {
			@Override
			public void loadImage(Bitmap bitmap, String key) {
				holder.progressBar1.setVisibility(View.GONE);
				if (iv != null) {
					Bitmap bitmap2 = roundCorner.toRoundCorner(bitmap, 10);
					iv.setImageBitmap(bitmap2);
				}
				
			}
		});
		if(roundBitmap != null){
			iv.setImageBitmap(roundCorner.toRoundCorner(roundBitmap,10));
			holder.progressBar1.setVisibility(View.GONE);
		}else{
			iv.setImageBitmap(roundCorner.toRoundCorner(defaultMap,10));
			holder.progressBar1.setVisibility(View.GONE);
		}
		holder.image.setOnClickListener(listener);
		upNickName = userFeedInfo.getFeedContentInfoNew().getUpNickName();
		upMessageString = userFeedInfo.getFeedContentInfoNew().getUpMessage();
		// The quoted line appears only when both nickname and message are non-null, e.g. nickname
		// A and message hi give "@A:hi", after which extractMention2Link processes the mentions in
		// it.
		if (upNickName != null && upMessageString != null) {
			String upMessageNickString = "@" + upNickName + ":"+ upMessageString;
			holder.upMessage.setText(upMessageNickString);
			DealFeed.extractMention2Link(holder.upMessage, contentInfoNew,context);
			holder.upMessage.setVisibility(View.VISIBLE);
		} else {
			holder.upMessage.setVisibility(View.GONE);
		}
		holder.upMessage.setOnClickListener(listener);
		holder.v8Name.setText(v8NickName);
		// TimeUtils.strToDate converts the stored creation date string for display.
		holder.time.setText(TimeUtils.strToDate(mCreateDate));
		holder.message.setText(contentInfoNew.getContent());
		DealFeed.extractMention2Link(holder.message, contentInfoNew, context);
	}

	public int getCount() {
		return feedInfos.size();
	}

	public Object getItem(int arg0) {
		return feedInfos.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup arg2) {
		final UserFeedInfo userFeedInfo = feedInfos.get(i);
		Holder holder;
		// Stored before refresh2 runs, which reads it when tagging the head picture view.
		this.position = i;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_list_item, null);
			holder.v8Name = (TextView) convertView.findViewById(R.id.v8name);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressbar1);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.upMessage = (TextView) convertView.findViewById(R.id.upmessage);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The containers are looked up again on every bind rather than kept from inflation, then
		// tagged with URL plus position; a null URL concatenates as the text null, e.g. "null3" at
		// position 3.
		holder.image1 = null;
		holder.image = null;
		holder.image1 = (LinearLayout) convertView.findViewById(R.id.imagePro1_ll);
		holder.image1.setTag(userFeedInfo.getFeedContentInfoNew().getFeedPic()
				+ this.position);
		holder.image = (LinearLayout) convertView.findViewById(R.id.image_ll);
		holder.image.setTag(userFeedInfo.getV8IcoUrl() + this.position);
		refresh2(feedInfos.get(i), convertView, holder);
		return convertView;
	}

	class Holder {
		LinearLayout image, image1;
		TextView v8Name, time, message, upMessage;
		ProgressBar progressBar1;
	};
}
