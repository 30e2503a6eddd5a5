/*
 * Binds a list of OpenEyesInfo records to rows built from the item_open_eyes layout. getView picks
 * an icon from the product type id, splits the shelving date string into a day part and a time
 * part, and shows either a free badge or the price followed by "点". SetData swaps the whole list
 * and asks the view to redraw. getCount, getItem and getView all read that same list, so it must
 * not be null.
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

/**
 * 广场-开眼-往期 adapter
 * 
 */
public class OELastTimeItemAdapter extends BaseAdapter {
	private Context context;
	ArrayList<OpenEyesInfo> lastTimeList;
	/**
	 * Holds the record of the row most recently bound by getView and is overwritten on every call.
	 */
	OpenEyesInfo openEyesInfo;// oe往期用户详细信息对象

	private LayoutInflater mInflater;

	/**
	 * OE往期Item布局
	 * 
	 * @param context
	 * @param lastTimeList
	 */
	public OELastTimeItemAdapter(Context context,
			ArrayList<OpenEyesInfo> lastTimeList) {
		this.context = context;
		this.lastTimeList = lastTimeList;
		mInflater = LayoutInflater.from(this.context);
	}

	/**
	 * 重设数据源
	 * 
	 * @param lastTimeList
	 */
	public void SetData(ArrayList<OpenEyesInfo> lastTimeList) {
		this.lastTimeList = lastTimeList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lastTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return lastTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		openEyesInfo = lastTimeList.get(position);
		ViewHolder holder;
		// Only a freshly inflated row looks up its child views. A recycled row reuses the
		// ViewHolder kept in its tag, so every field below must be set on every call or the
		// previous row's values would stay visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_open_eyes, null);

			holder.img_open_eyes_touxiang = (ImageView) convertView
					.findViewById(R.id.img_open_eyes_touxiang);// 头像
			holder.txt_open_eyes_name = (TextView) convertView
					.findViewById(R.id.txt_open_eyes_name);// 标题
			holder.txt_left = (TextView) convertView.findViewById(R.id.txt_left);// 时间
			holder.txt_right = (TextView) convertView
					.findViewById(R.id.txt_right);// 时间
			holder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);// 点数
			holder.txt_upload_name = (TextView) convertView
					.findViewById(R.id.txt_upload_name);// 上传者
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		openEyesInfo.getTermSmallIco();
		// Type id 6 gets the voice icon, 81 gets the video icon, and any other id gets the book
		// icon.
		switch (openEyesInfo.getProductTypeId()) {
		case 6:// 音频
			holder.img_open_eyes_touxiang.setImageResource(R.drawable.ico_voice);
			break;
		case 81:// 视频
			holder.img_open_eyes_touxiang.setImageResource(R.drawable.ico_video);
			break;
		default:
			holder.img_open_eyes_touxiang.setImageResource(R.drawable.ico_book);
			break;
		}
		
		holder.txt_open_eyes_name
				.setText(openEyesInfo.getProductName());// 课程名称

		String onsherveData = openEyesInfo.getOnshervesDate();

		// Expects the form YYYY-MM-DDThh:mm:ss+hh:mm. This line gives "MM月DD", which is shown as
		// "MM月DD日", and the next lines give "hh:mm:ss", ending at a '+', '-' or 'Z' zone suffix.
		// A value with no 'T' makes substring throw. A null date throws too.
		String str1 = onsherveData.substring(onsherveData.indexOf("-") + 1,
				onsherveData.indexOf('T')).replace('-', '月');
		// Scans from just past the 'T' until it reaches a zone sign or the end of the string. For
		// "…T14:05:00Z" it stops at 'Z' and gives "14:05:00", and with no suffix it gives
		// everything after the 'T'.
		int timeEnd = onsherveData.indexOf('T') + 1;
		while (timeEnd < onsherveData.length()
				&& "+-Z".indexOf(onsherveData.charAt(timeEnd)) < 0) {
			timeEnd++;
		}
		String str2 = onsherveData.substring(onsherveData.indexOf('T') + 1,
				timeEnd);

		holder.txt_left.setText(str1 + "日");
		holder.txt_right.setText(" " + str2);

		// Free is detected only by an exact text match with "0.0". Any other spelling of zero
		// takes the priced branch.
		if ("0.0".equals(openEyesInfo.getPrice())) {
			holder.txt_money.setText("");
			holder.txt_money.setBackgroundResource(R.drawable.icon_free);
		} else {
			holder.txt_money.setText(openEyesInfo.getPrice() + "点");// 点数
			// Colour 0x00 is fully transparent, which clears the free badge a recycled row may
			// still carry.
			holder.txt_money.setBackgroundColor(0x00);
		}

		holder.txt_upload_name.setText(openEyesInfo.getV8Name());// 上传者姓名
		return convertView;
	}

	private class ViewHolder {
		ImageView img_open_eyes_touxiang;
		TextView txt_open_eyes_name;
		TextView txt_left;
		TextView txt_right;
		TextView txt_money;
		TextView txt_upload_name;
	}
}
