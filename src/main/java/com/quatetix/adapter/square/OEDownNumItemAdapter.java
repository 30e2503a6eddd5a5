/*
 * Binds OpenEyesInfo items to item_open_eyes rows. Each row gets an icon picked from the product
 * type id, plus the name, the download count with the fixed label 下载, the price and the uploader
 * name. SetData swaps the backing list and redraws, and views are reused through a ViewHolder kept
 * in each row's tag.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.square.OpenEyesInfo;

import java.util.ArrayList;

public class OEDownNumItemAdapter extends BaseAdapter {
	ArrayList<OpenEyesInfo> downNumList;
	private Context context;
	private LayoutInflater mInflater;
	OpenEyesInfo openEyesInfo;
	public OEDownNumItemAdapter(Context context,
			ArrayList<OpenEyesInfo> downNumList) {
		this.context = context;
		this.downNumList = downNumList;
		this.mInflater = LayoutInflater.from(context);
	}

	public void SetData(ArrayList<OpenEyesInfo> downNumList) {
		this.downNumList = downNumList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return downNumList.size();
	}

	@Override
	public Object getItem(int position) {
		return downNumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		openEyesInfo = downNumList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_open_eyes, null);
			// 正方形课程图标
			viewHolder.img_open_eyes_touxiang = (ImageView) convertView
					.findViewById(R.id.img_open_eyes_touxiang);
			// 课程的名称
			viewHolder.txt_open_eyes_name = (TextView) convertView.findViewById(R.id.txt_open_eyes_name);
			// 课程下载量,播放量,浏览量
			viewHolder.txt_left = (TextView) convertView.findViewById(R.id.txt_left);
			// 下载，播放等字样
			viewHolder.txt_right = (TextView) convertView.findViewById(R.id.txt_right);
			// 课程的价格
			viewHolder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
			// 上传店铺的名称
			viewHolder.txt_upload_name = (TextView) convertView.findViewById(R.id.txt_upload_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only type ids 6 and 81 get their own icons; every other id, unknown ones included, gets
		// the book icon.
		switch (openEyesInfo.getProductTypeId()) {
		case 6:// 音频
			viewHolder.img_open_eyes_touxiang
					.setImageResource(R.drawable.ico_voice);
			break;
		case 81:// 视频
			viewHolder.img_open_eyes_touxiang
					.setImageResource(R.drawable.ico_video);
			break;
		default:// 课本：
			viewHolder.img_open_eyes_touxiang
					.setImageResource(R.drawable.ico_book);
			break;
		}

		viewHolder.txt_open_eyes_name.setText(openEyesInfo.getProductName());

		// Appending "" turns the count into a String, so setText shows it as text whatever type
		// the getter returns.
		viewHolder.txt_left.setText(openEyesInfo.getDownLoadNumber() + "");
		viewHolder.txt_right.setText("下载");
		// Only the exact string "0.0" counts as free: the text is cleared and the free icon
		// becomes the background. Other values, "0" included, show the price with 点. Setting
		// background color 0 removes a free icon left by a recycled row.
		if ("0.0".equals(openEyesInfo.getPrice())) {
			viewHolder.txt_money.setText("");
			viewHolder.txt_money.setBackgroundResource(R.drawable.icon_free);
		} else {
			viewHolder.txt_money.setText(openEyesInfo.getPrice() + "点");
			viewHolder.txt_money.setBackgroundColor(0);
		}
		viewHolder.txt_upload_name.setText(openEyesInfo.getV8Name());
		return convertView;
	}

	private class ViewHolder {
		// 正方形课程图标
		ImageView img_open_eyes_touxiang;
		// 课程的名称
		TextView txt_open_eyes_name;
		// 课程下载量,播放量,浏览量
		TextView txt_left;
		// 下载，播放等字样
		TextView txt_right;
		// 课程的价格
		TextView txt_money;
		// 上传店铺的名称
		TextView txt_upload_name;
	}
}
