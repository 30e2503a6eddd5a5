/*
 * Binds RankingCourseInfo records to ranking_item rows. Each getView call puts a new ImageView
 * into the icon container and asks ImageUtil.loadImage for the product image, keyed by the cache
 * directory plus an md5 of its url. A bitmap returned at once, or later handed to the callback, is
 * scaled to the icon size and rounded. With no url or no bitmap, the pre-rounded default avatar is
 * shown. The rest of the row shows the sales count, the uploader, either a price or a
 * custom-course flag, and a file size formatted by Utils.formatTo2.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.square.RankingCourseInfo;
import com.quatetix.myview.MyListView;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * OE热门
 */
public class RankingCourseItemAdapter extends BaseAdapter {
	private Context context;
	ArrayList<RankingCourseInfo> courseList;
	RankingCourseInfo rankingCourseInfo;

	private LayoutInflater mInflater;

	private RoundCorner roundCorner;
	private Bitmap defaultMap;
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	/**
	 * Icon target size in pixels, converted once from 52dp in the constructor and used by both
	 * image paths in getView.
	 */
	private int iconWidth, iconHeight;
	private MyListView ranking_course_listview;

	/**
	 * OE热门Item布局
	 * 
	 * @param context
	 * @param courseList
	 * @param ranking_course_listview
	 */
	public RankingCourseItemAdapter(Context context,ArrayList<RankingCourseInfo> courseList,MyListView ranking_course_listview) {
		this.context = context;
		this.courseList = courseList;
		this.ranking_course_listview = ranking_course_listview;
		mInflater = LayoutInflater.from(this.context);
		
		roundCorner = new RoundCorner();
		// The default avatar is decoded and rounded once here with radius 4, so every row without
		// an image shares this one bitmap.
		defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wb_touxiang_default_big), 4);
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		iconWidth = CommonUtil.dip2px(this.context, 52);
		iconHeight = CommonUtil.dip2px(this.context, 52);
	}

	/**
	 * 重设数据源
	 * 
	 * @param courseList
	 */
	public void SetData(ArrayList<RankingCourseInfo> courseList) {
		this.courseList = courseList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		rankingCourseInfo = courseList.get(position);
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.ranking_item, null);
			holder.ll_termSmallIco = (LinearLayout) contentView.findViewById(R.id.ll_termSmallIco);
			holder.txt_ranking_name = (TextView) contentView.findViewById(R.id.txt_ranking_name);// 标题
			holder.tv_downLoadNumber = (TextView) contentView.findViewById(R.id.tv_downLoadNumber);// 下载量
			holder.tv_fileSize = (TextView) contentView.findViewById(R.id.tv_fileSize);// 文件大小
			holder.tv_v8Name = (TextView) contentView.findViewById(R.id.tv_v8Name);// 上传者
			holder.tv_price = (TextView) contentView.findViewById(R.id.tv_price);// 点数
			holder.iv_customFlag = (ImageView) contentView.findViewById(R.id.iv_customFlag);// 定制标识
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		contentView.setBackgroundResource(R.drawable.bg_listitem_selector);
		
		// A new ImageView replaces whatever the container held. Because the callback captures this
		// iv, a callback that arrives after the row has been rebound writes to the detached old
		// view rather than over the new row's image.
		final ImageView iv = new ImageView(context);
		holder.ll_termSmallIco.removeAllViews();
		holder.ll_termSmallIco.addView(iv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		
		String img_url = rankingCourseInfo.getProductImgUrl();
		if (img_url != null) {
			// A non-null return is scaled and rounded right here. The callback applies the same
			// zoom and rounding to any bitmap delivered through it, so both paths give an icon of
			// the same size and shape.
			Bitmap bm = ImageUtil.loadImage(ImageUtil.getCacheImgPath().concat(
					ImageUtil.md5(img_url)), img_url, new ImageUtil.ImageCallback() {
				@Override
				public void loadImage(Bitmap bm, String imageUrl) {
					bm = GetBitMap.zoomImage(bm, iconWidth, iconHeight);
					bm = roundCorner.toRoundCorner(bm, 4);
					iv.setImageBitmap(bm);
				}
			});
			if (bm == null) { // 返回null时加载默认图片
				iv.setImageBitmap(defaultMap);
			} else {
				bm = GetBitMap.zoomImage(bm, iconWidth, iconHeight);
				bm = roundCorner.toRoundCorner(bm, 4);
				iv.setImageBitmap(bm);
			}
		} else {
			iv.setImageBitmap(defaultMap);
		}
		
		
		// When the name is null the title view is not touched, so it keeps whatever text the
		// reused view had.
		if (rankingCourseInfo.getProductName() != null) {
			holder.txt_ranking_name.setText(rankingCourseInfo.getProductName());// 课程名称
		}
		
		holder.tv_downLoadNumber.setText("总下载量：" +rankingCourseInfo.getSaleNum());// 总下载量
		holder.tv_v8Name.setText("上传者：" +rankingCourseInfo.getMercV8Name());// 上传者
		String customFlag=rankingCourseInfo.getCustomFlag();
		// Custom flag "2" shows the custom-course marker and hides the price; any other value,
		// including null, goes to the price branch.
		if("2".equals(customFlag)){//定制课程
			holder.iv_customFlag.setVisibility(View.VISIBLE);
			holder.tv_price.setVisibility(View.GONE);
		}else{
			String price=rankingCourseInfo.getProductPrice();
			// A null price changes neither view, so both views keep the visibility they last had
			// on this reused row.
			if(price!=null){
				// Zero written as "0", "0.0" or "0.00" becomes 免费. Any other value gets 点
				// appended, so "12.5" shows as "12.5点".
				if("0".equals(price)||"0.0".equals(price)||"0.00".equals(price)){
					price="免费";
				}else{
					price+="点";
				}
				holder.tv_price.setText(price);// 点数
				holder.iv_customFlag.setVisibility(View.GONE);
				holder.tv_price.setVisibility(View.VISIBLE);
			}
		}
		
		String fileSize = "";
		// If formatTo2 throws NumberFormatException, fileSize stays "" and the row shows only "M".
		try {
			fileSize = Utils.formatTo2(rankingCourseInfo.getFileSize());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		holder.tv_fileSize.setText(fileSize + "M");// 文件大小
		
		return contentView;
	}

	static class ViewHolder {
		LinearLayout ll_termSmallIco;
		TextView txt_ranking_name;
		TextView tv_downLoadNumber;
		TextView tv_v8Name;
		TextView tv_fileSize;
		TextView tv_price;
		ImageView iv_customFlag;
	}
	
	/**
	 * 通知列表刷新
	 */
	private Handler handler = new Handler() {
		// Any message, whatever its content, leads to notifyDataSetChanged on this adapter.
		@Override
		public void handleMessage(Message message) {
			RankingCourseItemAdapter.this.notifyDataSetChanged();
		}
	};
	
}
