/*
 * Shows a page of up to eight classification entries as icon-and-name cells. The constructor
 * copies the page's slice of the list, and getView fills recycled cells, taking each icon from
 * bmCache (soft references keyed by image address), then from a 50x50 square image in the local
 * icon folder rounded with radius 5, then from the network. The handler triggers a full redraw
 * whenever it receives any message.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.square.WorkSpaceFenleiInfo;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ChinaTeacherAdAdapter extends BaseAdapter {

	/**
	 * Bound to the Looper of the thread that constructs the adapter; any message, whatever its
	 * what value, just calls notifyDataSetChanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
	private Context mContext;
	private ArrayList<WorkSpaceFenleiInfo> mList;
	private PackageManager pm;
	public static final int APP_PAGE_SIZE = 8;//(4 * 2);
	private HashMap<String,SoftReference<Bitmap>> bmCache = null;
	
	private RoundCorner roundCorner;
	
	public ChinaTeacherAdAdapter(Context context, ArrayList<WorkSpaceFenleiInfo> list, int page) {
		mContext = context;
		pm = context.getPackageManager();
		bmCache = new HashMap<String,SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();
		mList = new ArrayList<WorkSpaceFenleiInfo>();
		// With eight per page, page 1 covers indices 8 to 15; a list of 12 gives four entries, and
		// a page past the end gives none.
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
		final WorkSpaceFenleiInfo classificationInfo = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.jinpinfenlei_item, null);
			holder = new ViewHolder();
			holder.Icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.Name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null name leaves the TextView as it was, which on a recycled cell is the previous
		// entry's name.
		if(classificationInfo.getName()!=null){
			holder.Name.setText(classificationInfo.getName());
		}
		Bitmap iconBitmap = null;
		if(bmCache.containsKey(classificationInfo.getImageAdd())){
			//如果该头像在缓存中
			iconBitmap=bmCache.get(classificationInfo.getImageAdd()).get();
			// A cleared SoftReference returns null, so the image is rebuilt from disk, rounded and
			// cached again.
			if(iconBitmap==null){
				//如果头像为空
				iconBitmap=GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(), classificationInfo.getImageAdd(), 50,50);
				if(iconBitmap!=null){
					iconBitmap = roundCorner.toRoundCorner(iconBitmap, 5);
					//如果不为空，则加入缓存
					bmCache.put(classificationInfo.getImageAdd(), new SoftReference<Bitmap>(iconBitmap));
				}
			}
		}else{
			//缓存没有该图片
			iconBitmap=GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(), classificationInfo.getImageAdd(), 50,50);
			if(iconBitmap!=null){
				iconBitmap = roundCorner.toRoundCorner(iconBitmap, 5);
				//如果不为空，则加入缓存
				bmCache.put(classificationInfo.getImageAdd(), new SoftReference<Bitmap>(iconBitmap));
			}
		}
		// The tag must be set before the download starts; onFinish only applies a bitmap whose
		// path argument still equals this tag.
		holder.Icon.setTag(classificationInfo.getImageAdd());
		if (iconBitmap != null ) {
			holder.Icon.setImageBitmap(iconBitmap);
		}else{
			// No placeholder is set here, so until the download finishes a recycled cell keeps its
			// old icon.
			String headerImgName = FileDirectory.getFileNameByURL(classificationInfo.getImageAdd());
			final ViewHolder viewHolder = holder;
			HttpUtil.getBitmapFromNet(classificationInfo.getImageAdd(),
					ConfigInfo.getIconPath(), headerImgName,
					50, 50, new HttpUtil.OnFinishLoadImageListener() {
				
						@Override
						public void onFinish(Bitmap bit, String filepath) {
							if(filepath.equals((String)viewHolder.Icon.getTag())){
								if(bit!=null){
									viewHolder.Icon.setImageBitmap(bit);
								}
							}
						}
					});
		}
		
		return convertView;
	}
	private class ViewHolder {
		ImageView Icon;
		TextView Name;
	}
}
