/*
 * Shows one page of products as icon-and-name cells. The constructor copies only the slice of the
 * list that falls on the given page, and getView fills each recycled cell, loading the icon
 * through ImageUtil and rounding its corners. A tag holding the icon URL on each ImageView lets
 * the asynchronous image callback skip cells that have since been rebound to another product.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.square.ProductInfo;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductInfo> mList;
	private int APP_PAGE_SIZE;
	private PackageManager pm;
	private HashMap<String,SoftReference<Bitmap>> bmCache = null;
	
	private RoundCorner roundCorner;
	
	public AppAdapter(Context context, List<ProductInfo> list, int page, int pageSize) {
		mContext = context;
		APP_PAGE_SIZE = pageSize;
		pm = context.getPackageManager();
		bmCache = new HashMap<String,SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();
		mList = new ArrayList<ProductInfo>();
		// The page covers indices start to end-1; e.g. page 2 with pageSize 8 gives 16 to 23, and
		// a list of 20 items yields only 16 to 19. A page past the end leaves mList empty.
		int start = APP_PAGE_SIZE * page;
		int end = start + APP_PAGE_SIZE;
		for (int i = start; i < list.size() && (i < end); i++) {
			mList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ProductInfo productInfo = mList.get(position);
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_rec_banner, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.img_banner_icon);
			holder.mName = (TextView) convertView
					.findViewById(R.id.txt_banner_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clearing the bitmap first keeps a recycled cell from showing the previous product's icon
		// while the new one loads.
		holder.mIcon.setImageBitmap(null);
		holder.mIcon.setTag(productInfo.getTermSmallIco());
		if(productInfo.getTermSmallIco()!=null){
			final ViewHolder viewHolder = holder;
			final String iconUrl = productInfo.getTermSmallIco();
			Bitmap bitmapDefault = ImageUtil.loadImage(
					ImageUtil.getCacheImgPath().concat(ImageUtil.md5(productInfo.getTermSmallIco())),
					productInfo.getTermSmallIco(), new ImageUtil.ImageCallback() {

						@Override
						public void loadImage(Bitmap bm, String imgUrl) {
							// The tag was set to this URL when the load started; if the cell has
							// been rebound since, the tag differs and the late bitmap is dropped.
							if (!iconUrl.equals(viewHolder.mIcon.getTag())) {
								return;
							}
							Bitmap bitmap = roundCorner.toRoundCorner(bm, 4);
							viewHolder.mIcon.setImageBitmap(bitmap);
						}
					});
			// A non-null return means the image was available at once, so it is rounded and shown
			// right away instead of waiting for the callback.
			if(bitmapDefault!=null){
				Bitmap bitmap = roundCorner.toRoundCorner(bitmapDefault, 4);
				holder.mIcon.setImageBitmap(bitmap);
			}
		}
		
		holder.mName.setText(productInfo.getProductName());
		
		return convertView;
	}

	class ViewHolder {
		ImageView mIcon;
		TextView mName;
	}
}
