/*
 * Binds a list of EducationInfo entries to list rows, each showing an icon, a title and a release
 * time. getView reuses a recycled row through its ViewHolder tag and puts a fresh ImageView into
 * the row's image container. It asks ImageUtil.loadImage for the icon, using a cache path built
 * from the md5 of the icon string. A bitmap returned at once is scaled to the icon size and
 * rounded; otherwise the rounded default avatar shows until the callback scales, rounds and sets
 * the loaded image.
 */
package com.quatetix.adapter.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.recommend.EducationInfo;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;

import java.util.List;

public class EduInforAdapter extends BaseAdapter {

	private Context context;
	
	private Bitmap defaultMap;
	private RoundCorner roundCorner;
	
	private List<EducationInfo> educationInfoList;
	
//	图片缓冲加载
	private int iconWidth;
	private int iconHeight;
	
	/**
	 * The default avatar is decoded and rounded once here, so every row without an icon shares one
	 * bitmap; width and height both come from dip2px of 82, so icons are scaled to a square.
	 */
	public EduInforAdapter(Context context, List<EducationInfo> educationInfoList){
		this.context = context;
		roundCorner = new RoundCorner();
		defaultMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wb_touxiang_default_big);
		defaultMap = roundCorner.toRoundCorner(defaultMap, 10);
		this.educationInfoList = educationInfoList;
		
		iconWidth = CommonUtil.dip2px(context, 82);
		iconHeight = CommonUtil.dip2px(context, 82);
	}
	
	@Override
	public int getCount() {
		return educationInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return educationInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_edu_infor, null);
			holder = new ViewHolder();
			holder.edu_infor_item_img_ll = (LinearLayout) convertView.findViewById(R.id.edu_infor_item_img_ll);
			holder.edu_infor_title_item_tv = (TextView) convertView.findViewById(R.id.edu_infor_title_item_tv);
			holder.edu_infor_date_item_tv = (TextView) convertView.findViewById(R.id.edu_infor_date_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final EducationInfo info = educationInfoList.get(position);
		if(info != null){
			// A new ImageView on every bind means a late callback from an earlier bind of this
			// recycled row only updates a view that was already removed, not the one now shown.
			final ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A recycled row still holds the previous row's image view, so clearing first keeps
			// images from stacking up in the container.
			holder.edu_infor_item_img_ll.removeAllViews();
			holder.edu_infor_item_img_ll.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			final String educationInfoIco = info.getEducationInfoIco();
			if(educationInfoIco != null){
				Bitmap bitmap = ImageUtil.loadImage(ImageUtil.getCacheImgPath().concat(ImageUtil.md5(educationInfoIco)), educationInfoIco, new ImageUtil.ImageCallback() {
					@Override
					public void loadImage(Bitmap image, String imagePath) {
						image = GetBitMap.zoomImage(image, iconWidth, iconHeight);
						image = roundCorner.toRoundCorner(image, 8);
						iv.setImageBitmap(image);
					}
				});
				// A null result means no bitmap was available at once, so the default shows until
				// the callback replaces it.
				if (bitmap == null) {
					iv.setImageBitmap(defaultMap);
				} else {
					bitmap = GetBitMap.zoomImage(bitmap, iconWidth, iconHeight);
					iv.setImageBitmap(roundCorner.toRoundCorner(bitmap, 8));
				}
			}else{
				iv.setImageBitmap(defaultMap);
			}
			
			holder.edu_infor_title_item_tv.setText(info.getEducationInfoTitle());
			holder.edu_infor_date_item_tv.setText(info.getReleaseTime());
		}
		return convertView;
	}

	/**
	 * Only the list reference is swapped; unlike setData in the other recommend adapters, no
	 * notifyDataSetChanged call follows here.
	 */
	public void setData(List<EducationInfo> educationInfoList) {
		this.educationInfoList = educationInfoList;
	}

	private static class ViewHolder{
		LinearLayout edu_infor_item_img_ll;
		TextView edu_infor_title_item_tv;
		TextView edu_infor_date_item_tv;
	}
}
