/*
 * Binds RankingWorkSpaceInfo records to item_ranking rows, showing the name, the sale number as
 * popularity, the city and the school. The icon url is built from getV8Ico by HttpUtil.pinTu and
 * loaded through ImageUtil.loadImage, keyed by the cache directory plus an md5 of the url. A
 * bitmap returned directly or through the callback is zoomed to 52dp square and rounded with
 * radius 4; otherwise the pre-rounded default avatar is shown. SetData replaces the list and
 * triggers a redraw, and getCount, getItem and getView all read that list.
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
import com.quatetix.info.square.RankingWorkSpaceInfo;
import com.quatetix.myview.MyListView;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广场-开眼-热门 adapter
 * 
 */
public class RankingWorkSpaceItemAdapter extends BaseAdapter {
	private Context context;
	ArrayList<RankingWorkSpaceInfo> workSpaceList;
	RankingWorkSpaceInfo rankingWorkSpaceInfo;

	private LayoutInflater mInflater;
	
	private RoundCorner roundCorner;
	private Bitmap defaultMap;
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	private int iconWidth, iconHeight;
	private MyListView ranking_workspace_listview;

	/**
	 * 开眼热门Item布局
	 * 
	 * @param context
	 * @param workSpaceList
	 * @param ranking_workspace_listview
	 */
	public RankingWorkSpaceItemAdapter(Context context,ArrayList<RankingWorkSpaceInfo> workSpaceList,MyListView ranking_workspace_listview) {
		this.context = context;
		this.workSpaceList = workSpaceList;
		this.ranking_workspace_listview = ranking_workspace_listview;
		mInflater = LayoutInflater.from(this.context);
		
		roundCorner = new RoundCorner();
		// Decoded and rounded once, so every row lacking an icon reuses the same bitmap.
		defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wb_touxiang_default_big), 4);
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		// Both icon dimensions come from the same 52dp conversion, so icons are square.
		iconWidth = CommonUtil.dip2px(context, 52);
		iconHeight = CommonUtil.dip2px(context, 52);
	}

	/**
	 * 重设数据源
	 * 
	 * @param workSpaceList
	 */
	public void SetData(ArrayList<RankingWorkSpaceInfo> workSpaceList) {
		this.workSpaceList = workSpaceList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return workSpaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return workSpaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		rankingWorkSpaceInfo = workSpaceList.get(position);
		ViewHolder holder;
		// Child views are looked up only on inflation. Reused rows take them from the tag, so
		// every text and image below is reset on each bind.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.item_ranking, null);
			holder.ll_termSmallIco = (LinearLayout) contentView.findViewById(R.id.ll_termSmallIco);
			holder.txt_ranking_name = (TextView) contentView.findViewById(R.id.txt_ranking_name);// 标题
			holder.txt_ranking_top = (TextView) contentView.findViewById(R.id.txt_ranking_top);// 位置第几
			holder.txt_ranking_address = (TextView) contentView.findViewById(R.id.txt_ranking_address);// 地址
			holder.txt_temp_name = (TextView) contentView.findViewById(R.id.txt_temp_name);// 工作间名称
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		contentView.setBackgroundResource(R.drawable.bg_listitem_selector);

		
		//修改地址与工作间名称占位约束
		holder.txt_ranking_address.setMaxEms(5);
		// The 5-em address limit and the 20-em school limit are applied on every bind, whether the
		// row is new or reused.
		holder.txt_temp_name.setMaxEms(20);
		
		// A fresh ImageView per bind means a late callback updates the view it was created for,
		// which is detached once the row is rebound.
		final ImageView iv = new ImageView(context);
		holder.ll_termSmallIco.removeAllViews();
		holder.ll_termSmallIco.addView(iv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Only a null result from pinTu skips loading and goes straight to the default avatar.
		String img_url = HttpUtil.pinTu(rankingWorkSpaceInfo.getV8Ico(),
				0);
		if (img_url != null) {
			Bitmap bm = ImageUtil.loadImage(ImageUtil.getCacheImgPath().concat(
					ImageUtil.md5(img_url)), img_url, new ImageUtil.ImageCallback() {
				@Override
				public void loadImage(Bitmap bm, String imageUrl) {
					bm = GetBitMap.zoomImage(bm, iconWidth, iconHeight);
					bm = roundCorner.toRoundCorner(bm, 4);
					iv.setImageBitmap(bm);
				}
			});
			// A null return shows the default avatar; the callback can replace it when a bitmap is
			// delivered through it.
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
		
		
		// A null name leaves the reused title view with its previous text.
		if (rankingWorkSpaceInfo.getV8Name() != null) {
			holder.txt_ranking_name.setText(rankingWorkSpaceInfo.getV8Name());// 名称
		}
	
		// Prefixing "" turns the value into text whatever its type, so the CharSequence overload
		// of setText is used.
		holder.txt_ranking_top.setText("" + rankingWorkSpaceInfo.getSaleNum());// 热门度
		// String concatenation turns a null city into "null ", and a space is always appended
		// after the city.
		holder.txt_ranking_address.setText(rankingWorkSpaceInfo.getCity() + " ");// 地址
		holder.txt_temp_name.setText(rankingWorkSpaceInfo.getSchool());// 学校
		return contentView;
	}

	private class ViewHolder {
		LinearLayout ll_termSmallIco;
		TextView txt_ranking_name;
		TextView txt_ranking_top;
		TextView txt_ranking_address;
		TextView txt_temp_name;
	}
	
	/**
	 * 通知列表刷新
	 */
	private Handler handler = new Handler() {
		// Every message, whatever its content, only calls notifyDataSetChanged on this adapter.
		@Override
		public void handleMessage(Message message) {
			RankingWorkSpaceItemAdapter.this.notifyDataSetChanged();
		}
	};
}
