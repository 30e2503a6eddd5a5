/*
 * Fills a grid with teacher avatars and names from a list of Famous_v8, and tapping a cell opens
 * that teacher's course page in BrowserActivity. Each bind reuses the cell's HolderView, swaps in
 * a fresh ImageView, and loads the avatar through ImageUtil with an md5-based cache path. A bitmap
 * returned at once is scaled to 94dp and rounded; otherwise the pre-scaled default avatar shows
 * until the callback sets the loaded one. The URL choice matches the teacher list adapter: the
 * current user's own id uses type 1, any other id uses type 12.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.HashMap;
import java.util.List;

public class GridView_FamousImageAdpter extends BaseAdapter {
	private Context context;
	private List<Famous_v8> infos;
	private LayoutInflater inflater;
	private GridView gridView;
	//图片加载
	private int iconWidth;
	private int iconHeight;
	private Bitmap defaultMap;
	private RoundCorner roundCorner;

	public GridView_FamousImageAdpter(Context context, List<Famous_v8> infos,GridView gridView) {
		this.context = context;
		this.infos = infos;
		this.gridView = gridView;
		inflater = LayoutInflater.from(this.context);
		//图片加载
		iconWidth = CommonUtil.dip2px(context, 94);
		iconHeight = CommonUtil.dip2px(context, 94);
		roundCorner = new RoundCorner();
		defaultMap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wb_touxiang_default_big);
		// Unlike the list adapters, the default is scaled to the icon size before rounding, so
		// placeholder and loaded avatars fill the cell alike.
		defaultMap = GetBitMap.zoomImage(defaultMap, iconWidth, iconHeight);
		defaultMap = roundCorner.toRoundCorner(defaultMap, 4);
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
		final Famous_v8 info = infos.get(position);
		HolderView holderView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_famous_gvimage, null);
			holderView = new HolderView();
			holderView.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			holderView.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			holderView.tv_famous = (TextView) convertView.findViewById(R.id.tv_famous);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		//图片加载
		final ImageView iv = new ImageView(context);
		// The cell's previous ImageView is removed first so a recycled cell never shows two
		// avatars.
		holderView.ll_image.removeAllViews();
		holderView.ll_image.addView(iv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		String v8Ico = info.getV8Ico();
		if(v8Ico != null){
			Bitmap bitmap = ImageUtil.loadImage(ImageUtil.getCacheImgPath().concat(ImageUtil.md5(v8Ico)),v8Ico, new ImageUtil.ImageCallback() {
						@Override
						public void loadImage(Bitmap image,String filePath) {
							image = GetBitMap.zoomImage(image, iconWidth, iconHeight);
							image = roundCorner.toRoundCorner(image, 4);
							iv.setImageBitmap(image);
						}
					});

				if (bitmap == null) {
					iv.setImageBitmap(defaultMap);
				}else{
					bitmap = GetBitMap.zoomImage(bitmap, iconWidth, iconHeight);
					iv.setImageBitmap(roundCorner.toRoundCorner(bitmap, 4));
				}
			}else{
				iv.setImageBitmap(defaultMap);
			}
		
		// The listener is set on the whole cell background, not just the image, and is replaced on
		// each bind so it always captures the current info.
		holderView.ll_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String v8UserType = info.getV8UserType();
				String v8Id = info.getV8Id();
				String userName = info.getV8Name();

				// 跳转到个人课程
				Intent intent = new Intent();
				intent.setClass(context, BrowserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				HashMap<String, String> logParams = new HashMap<String, String>();
				logParams.put("v8Id", v8Id);
				HashMap<String, String> staticParams = new HashMap<String, String>();
				staticParams.put("v8Id", v8Id);
				staticParams.put("v8Name", userName);
				staticParams.put("v8UserType", v8UserType);
				try {
					// If getFomartURL throws, url stays null and BrowserActivity is started with a
					// null url extra.
					if (v8Id.equals(MyWbInfo.getV8Id())) {
						url = URLUtil.getFomartURL(1, logParams, staticParams);// 我的课程
					} else {
						url = URLUtil.getFomartURL(12, logParams, staticParams);// 个人课程
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", url);
				context.startActivity(intent);
				
			}});

			String v8Name = info.getV8Name();
			if(v8Name != null){
				holderView.tv_famous.setText(v8Name);
			}
		return convertView;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the grid re-binds its cells.
	 */
	public void setData(List<Famous_v8> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	public static class HolderView {
		LinearLayout ll_bg;
		LinearLayout ll_image;
		TextView tv_famous;
	}
}
