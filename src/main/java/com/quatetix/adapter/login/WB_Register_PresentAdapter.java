/*
 * Lists present goods as radio-style rows showing the product name and description. The radio
 * image follows each item's check flag, which is read on every bind.
 */
package com.quatetix.adapter.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.WB_PresentGoods_Info;

import java.util.ArrayList;

/**选择赠品的界面*/
public class WB_Register_PresentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WB_PresentGoods_Info> cInfos=new ArrayList<WB_PresentGoods_Info>();
	private LayoutInflater  mInflater;
	
	public WB_Register_PresentAdapter(Context context, ArrayList<WB_PresentGoods_Info> cInfos) {
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
		this.cInfos=cInfos;
	}
	
	@Override
	public int getCount() {
		return cInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WB_PresentGoods_Info wInfo=cInfos.get(position);
		// A fresh row is inflated on every call and convertView is ignored, so no row views are
		// reused.
		convertView = mInflater.inflate(R.layout.wb_register_present_listitem,
				null);
		
	    ImageView buttonImage=(ImageView) convertView.findViewById(R.id.button_imageview);
		if(wInfo.getIsCheck()){
			buttonImage.setImageResource(R.drawable.btn_radio_on);
		}
		else{
			buttonImage.setImageResource(R.drawable.btn_radio_off);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		// The default image is set and then hidden, so rows never show a picture.
		iv.setImageResource(R.drawable.defaultmap);
		iv.setVisibility(View.GONE);
		
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(wInfo.getProductName());

		TextView consumm = (TextView) convertView.findViewById(R.id.contsumm);
		consumm.setText(wInfo.getProductDesc());
		// Long descriptions are cut with an ellipsis at the end.
		consumm.setEllipsize(TextUtils.TruncateAt.END);
		return convertView;
	}
}
