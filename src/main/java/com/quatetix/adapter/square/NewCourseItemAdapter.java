/*
 * Binds new course entries to ranking_item rows. Each row shows a scaled, rounded course icon, the
 * product name, download count, uploader, a price or a custom badge, and the file size in
 * megabytes. Icons go through ImageUtil.loadImage with a cache path named by the URL's MD5. A
 * bitmap it returns is shown at once; otherwise its callback sets one later, with a rounded
 * default image in the meantime. SetData swaps the backing list and redraws.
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
import com.quatetix.info.square.NewCourseInfo;
import com.quatetix.myview.MyListView;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NewCourseItemAdapter extends BaseAdapter {
	ArrayList<NewCourseInfo> courseList;
	private Context context;
	private LayoutInflater mInflater;
	private Bitmap frame;
	private RoundCorner roundCorner;
	NewCourseInfo newCourseInfo;
	private Bitmap defaultMap;
    private MyListView ranking_course_listview;
    private HashMap<String, SoftReference<Bitmap>> bmCache;
    private int iconWidth;
    private int iconHeight;
	public NewCourseItemAdapter(Context context,
			ArrayList<NewCourseInfo> courseList, MyListView ranking_course_listview) {
		this.context = context;
		this.courseList = courseList;
		this.ranking_course_listview = ranking_course_listview;
		this.mInflater = LayoutInflater.from(context);
		this.roundCorner = new RoundCorner();
		this.frame = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icobox);
		// The default icon is decoded once and rounded with radius 4, the same radius applied to
		// loaded icons.
		this.defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.wb_touxiang_default_big), 4);
		this.bmCache = new HashMap<String, SoftReference<Bitmap>>();
		
		// The icon target is 52dp converted to pixels for this display, used for both cached and
		// callback bitmaps.
		this.iconWidth = CommonUtil.dip2px(context, 52);
		this.iconHeight = CommonUtil.dip2px(context, 52);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public void SetData(ArrayList<NewCourseInfo> courseList) {
		this.courseList = courseList;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		newCourseInfo = courseList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ranking_item, null);
			//课程小图标
			viewHolder.ll_termSmallIco = (LinearLayout) convertView.findViewById(R.id.ll_termSmallIco);
			// 课程名称
			viewHolder.txt_ranking_name = (TextView) convertView.findViewById(R.id.txt_ranking_name);
			viewHolder.tv_downLoadNumber = (TextView) convertView.findViewById(R.id.tv_downLoadNumber);
			viewHolder.tv_fileSize = (TextView) convertView.findViewById(R.id.tv_fileSize);
			viewHolder.tv_v8Name = (TextView) convertView.findViewById(R.id.tv_v8Name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.iv_customFlag = (ImageView) convertView.findViewById(R.id.iv_customFlag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		convertView.setBackgroundResource(R.drawable.bg_listitem_selector);
		
		//课程小图标
		final ImageView iv = new ImageView(context);
		viewHolder.ll_termSmallIco.removeAllViews();
		viewHolder.ll_termSmallIco.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		final String url = newCourseInfo.getTermSmallIco();
		if (url != null) {
			// The cache file path is the cache directory plus the MD5 of the URL, so each distinct
			// URL maps to its own file.
			Bitmap cachedImage = ImageUtil.loadImage(ImageUtil.getCacheImgPath().concat(ImageUtil.md5(url)), url, new ImageUtil.ImageCallback() {
				
				@Override
				public void loadImage(Bitmap bitmap, String path) {
					Bitmap newBitmap = GetBitMap.zoomImage(bitmap, iconWidth, iconHeight);
					newBitmap = roundCorner.toRoundCorner(newBitmap, 4);
					iv.setImageBitmap(newBitmap);
				}
					
			});
			
			// A null return shows the default image. Cached and callback bitmaps alike are zoomed
			// to iconWidth x iconHeight, then rounded with radius 4.
			if(cachedImage == null){
				iv.setImageBitmap(defaultMap);
			}else{
				cachedImage = GetBitMap.zoomImage(cachedImage, iconWidth, iconHeight);
				cachedImage = roundCorner.toRoundCorner(cachedImage, 4);
				iv.setImageBitmap(cachedImage);
			}
		}else{
			iv.setImageBitmap(defaultMap);
		}
		
		// 标题
		if (newCourseInfo.getProductName() != null)
			viewHolder.txt_ranking_name.setText(newCourseInfo.getProductName());
		viewHolder.tv_downLoadNumber.setText("总下载量：" + newCourseInfo.getDownLoadNumber());
		viewHolder.tv_v8Name.setText("上传者：" + newCourseInfo.getV8Name());
		// Custom flag "2" shows the badge and hides the price. Otherwise a price of "0", "0.0" or
		// "0.00" shows 免费, and any other string is shown with 点 appended. A null price leaves both
		// views as the recycled row had them.
		if("2".equals(newCourseInfo.getCustomFlag())){
			viewHolder.iv_customFlag.setVisibility(View.VISIBLE);
			viewHolder.tv_price.setVisibility(View.GONE);
		}else{
			String price = newCourseInfo.getPrice();
			if (price != null) {
				if ("0".equals(price) || "0.0".equals(price) || "0.00".equals(price)) {
					viewHolder.tv_price.setText("免费");
				} else {
					viewHolder.tv_price.setText(price + "点");
				}
				viewHolder.iv_customFlag.setVisibility(View.GONE);
				viewHolder.tv_price.setVisibility(View.VISIBLE);
			}
		}
		
		// If formatTo2 throws NumberFormatException, the text falls back to just "M"; other
		// exceptions are not caught here.
		String formatFileSize = "";
		try {
			formatFileSize = Utils.formatTo2(newCourseInfo.getFileSize());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		viewHolder.tv_fileSize.setText(formatFileSize + "M");
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView txt_ranking_name;
        LinearLayout ll_termSmallIco;
        TextView tv_downLoadNumber;
        TextView tv_v8Name;
        TextView tv_price;
        TextView tv_fileSize;
        ImageView iv_customFlag;
	}
}
