/*
 * Lists teachers with a rounded avatar, name, fan count, course count and a follow control, and
 * runs follow or unfollow requests. Avatars load as in the other recommend adapters: a bitmap
 * returned at once is scaled to 52dp and rounded, otherwise the default shows until the ImageUtil
 * callback sets the image. Tapping the avatar opens BrowserActivity with a URL built by URLUtil.
 * Tapping the follow button sets up a WB_CancleOrFollowUtil, starts CancleOrFollowThread to get
 * the response code off the UI thread, and shows a progress dialog. The thread then posts one of
 * three codes to mHandler, which dismisses the dialog, reports the outcome and, on success, calls
 * the registered callback.
 */
package com.quatetix.adapter.recommend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.square.TeacherTuijianAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.soap.WB_CancleOrFollowUtil;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：名师列表适配器
 */
public class Famous_Teacher_SortAdapter extends BaseAdapter {
	private Context context;
	private List<Famous_v8> infos;
	private LayoutInflater inflater;
	//图片加载
	private int iconWidth;
	private int iconHeight;
	private Bitmap defaultMap;
	private RoundCorner roundCorner;
	private ListView listView;
	/**
	 * Both fields are shared by all rows: each follow tap overwrites them, and the worker thread
	 * and the handler read whichever values were set last.
	 */
	private ProgressDialog mDialog;
	private WB_CancleOrFollowUtil mCorFUtil;
	/**
	 * Message codes passed from CancleOrFollowThread to mHandler through sendMsg.
	 */
	private static final int OK_CorF = 112;
	private static final int FAIL_CorF = 113;
	private static final int NET_ERROE = 115;

	/**
	 * Set through setCallback; the success branch of mHandler calls RefreshView on it without a
	 * null check, so it must be set before a follow succeeds.
	 */
	private TeacherTuijianAdapter.TuijianCallbBack callback;

	public Famous_Teacher_SortAdapter(Context context, List<Famous_v8> infos,ListView listView) {
		this.context = context;
		this.infos = infos;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
		//图片加载
		iconWidth = CommonUtil.dip2px(context, 52);
		iconHeight = CommonUtil.dip2px(context, 52);
		roundCorner = new RoundCorner();
		defaultMap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wb_touxiang_default_big);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_teacher_sort, null);
			holder = new ViewHolder();
			holder.ll_termSmallIco = (LinearLayout) convertView.findViewById(R.id.ll_termSmallIco);
			holder.tv_teacherName = (TextView) convertView.findViewById(R.id.tv_teacherName);
			holder.tv_fansNumber = (TextView) convertView.findViewById(R.id.tv_fansNumber);
			holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
			holder.txt_item_attention = (TextView) convertView.findViewById(R.id.txt_item_attention);
			holder.item_attention = (ImageButton) convertView.findViewById(R.id.item_attention);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//图片加载
		final ImageView iv = new ImageView(context);
		holder.ll_termSmallIco.removeAllViews();
		// Prints the new ImageView's toString on every bind.
		System.out.println("ll_termSmallIco:"+iv);
		holder.ll_termSmallIco.addView(iv, new ViewGroup.LayoutParams(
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
		holder.ll_termSmallIco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String v8UserType=info.getV8UserType();
				String v8Id = info.getV8Id();
				String userName = info.getV8Name();

				// 跳转到个人课程
				Intent intent = new Intent();
				intent.setClass(context, BrowserActivity.class);
				// The new-task flag lets startActivity work when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				HashMap<String, String> logParams = new HashMap<String, String>();
				logParams.put("v8Id", v8Id);
				HashMap<String, String> staticParams = new HashMap<String, String>();
				staticParams.put("v8Id", v8Id);
				staticParams.put("v8Name", userName);
				staticParams.put("v8UserType", v8UserType);
				try {
					// If the tapped teacher is the current user, URL type 1 (own courses) is used,
					// otherwise type 12 (that teacher's courses); if getFomartURL throws, url
					// stays null and the activity is still started.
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
			}
		});
		
		// 名师名称
		String v8Name = info.getV8Name();
		if (v8Name != null) {
			holder.tv_teacherName.setText(v8Name);
		}

		// 粉丝数量
		String fansCount = info.getFansCount();
		if(fansCount != null){
			holder.tv_fansNumber.setText("粉丝："+fansCount);
		}
		// 微课程数量
		String productCount = info.getProductCount();
		if(productCount != null){
			holder.tv_class.setText("微课程："+productCount);
		}

		// 是否关注老师
		final String followStatus = info.getV8Relationship();
		// An empty value or one of -1, 0, 2, 4 and 6 shows the follow button; any other value
		// shows the followed label. For example "1" shows the label and "2" shows the button.
		if (!TextUtils.isEmpty(followStatus)
				&& !"-1".equals(followStatus) && !"0".equals(followStatus)
				&& !"2".equals(followStatus) && !"4".equals(followStatus)
				&& !"6".equals(followStatus)) {
			holder.txt_item_attention.setVisibility(View.VISIBLE);
			holder.item_attention.setVisibility(View.GONE);
		} else {
			holder.txt_item_attention.setVisibility(View.GONE);
			holder.item_attention.setVisibility(View.VISIBLE);
		}
		holder.item_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same test picks the action, so a teacher shown as followed gets "C" and any
				// other gets "A".
				if (!TextUtils.isEmpty(followStatus)
						&& !"-1".equals(followStatus) && !"0".equals(followStatus)
						&& !"2".equals(followStatus) && !"4".equals(followStatus)
						&& !"6".equals(followStatus)) {
					mCorFUtil = new WB_CancleOrFollowUtil(info.getV8Id(),"C");
				} else {
					mCorFUtil = new WB_CancleOrFollowUtil(info.getV8Id(),"A");
				}
				// The thread only calls sendMsg, and its result is handled on the handler's
				// looper, so when that is the UI thread, mDialog is assigned by the next line
				// before any result is handled.
				new CancleOrFollowThread().start();
				mDialog = ProgressDialog.show(context,"提示", "正在执行操作，请稍候...");
			}
		});
		return convertView;
	}
	/**
	 * Wraps the code and response string in a Message so the result reaches mHandler's thread
	 * instead of touching views from the worker.
	 */
	private void sendMsg(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the adapter.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String rspCode = (String) msg.obj;
			ResolvingErrCode errCode = new ResolvingErrCode(context);
			switch (msg.what) {
			// 取消或关注操作成功
			case OK_CorF:
				// RefreshView runs only while the dialog is still showing; if it was already
				// dismissed, only the toast appears.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					callback.RefreshView();
				}
				Toast.makeText(context, "操作成功",Toast.LENGTH_SHORT).show();
				break;

			// 取消或关注操作失败
			case FAIL_CorF:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				String errMsg = "操作失败:";
				// The response code goes to ResolvingErrCode with an "操作失败:" prefix to report the
				// failure.
				errCode.dealRspCode(rspCode, true, errMsg);
				break;
			// 操作异常
			case NET_ERROE:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(context, "操作失败，可能为网络原因",Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Replaces the list and calls notifyDataSetChanged so the list view re-binds its rows.
	 */
	public void setData(List<Famous_v8> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}
	/**
	 * 取消或关注-> Thread
	 */
	private class CancleOrFollowThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The request happens inside getRspCode on this background thread; "00000000" counts
			// as success, any other non-null code as failure, and null as a network error.
			String rspCode = mCorFUtil.getRspCode();
			if (rspCode != null) {
				if (rspCode.equals("00000000")) {
					sendMsg(OK_CorF, rspCode);
				}else {
					sendMsg(FAIL_CorF, rspCode);
				}
			} else {
				sendMsg(NET_ERROE, rspCode);
			}
		}
	}

	public TeacherTuijianAdapter.TuijianCallbBack getCallback() {
		return callback;
	}

	public void setCallback(TeacherTuijianAdapter.TuijianCallbBack callback) {
		this.callback = callback;
	}

	private static  class ViewHolder {
		LinearLayout ll_termSmallIco;
		TextView tv_teacherName;
		TextView tv_fansNumber;
		TextView tv_class;
		TextView txt_item_attention;
		ImageButton item_attention;
	}

}
