/*
 * Fills item_teacher rows from a list of V8_Info: a rounded avatar, name, signature, and a follow
 * button or label picked from the relationship code, with both hidden on the signed-in user's own
 * row. Avatars are read from the local icon folder, rounded and held in a map of soft references,
 * with a shared default image as fallback. A tap on the avatar or text opens BrowserActivity
 * through MyWeibaListener. The follow button sets mCorFUtil and starts CancleOrFollowThread; the
 * thread reads the response code and sends it through sendMsg to mHandler, which dismisses
 * mDialog, shows a toast and, on success, calls the TuijianCallbBack.
 */
package com.quatetix.adapter.square;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.V8_Info;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.WB_CancleOrFollowUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All rows share one mCorFUtil and one mDialog, so a second tap replaces the values the running
 * thread and handler will read.
 */
public class TeacherTuijianAdapter extends BaseAdapter {
	private Context context;
	// 存放教师信息的集合
	private ArrayList<V8_Info> teacherInfos;
	// 加载列表项布局
	private LayoutInflater mInflater;
	// 存放缓存的map
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	// 圆角矩阵
	private RoundCorner roundCorner;
	// 默认头像
	private Bitmap defaultMap;
	/** 关注/取消关注请求 **/
	private WB_CancleOrFollowUtil mCorFUtil;
	/** 正在进行关注操作 提示框 **/
	private ProgressDialog mDialog;
	/** CallbBack回调接口实现类 **/
	private TuijianCallbBack callback;
	/** 关注成功 **/
	private static final int OK_CorF = 112;
	/** 关注失败 **/
	private static final int FAIL_CorF = 113;
	/** 网络错误 **/
	private static final int NET_ERROE = 115;
	/** 请求成功 **/
	private static final int MyWbReq_OK = 10;
	/** 请求失败 **/
	private static final int MyWbReq_ERROR = 9;
	/** 网络错误 **/
	private static final int MyWbReq_NET_ERROR = 11;

	public TeacherTuijianAdapter(Context context, ArrayList<V8_Info> teacherInfos) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.teacherInfos = teacherInfos;
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();
		// Decoded and rounded once, then shared by every row that has no usable icon.
		Bitmap defaultBitmap =

		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wb_touxiang_default_big);
		defaultMap = roundCorner.toRoundCorner(defaultBitmap, 10);
	}

	// 微吧响应函数
	private View.OnClickListener MyWeibaListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * 跳转至该用户的微吧界面
	 */
	private void MyWeibaListener(V8_Info teacherInof) {

		// The signed-in user's own id gives URL format 1 with just v8Id. Any other id gives format
		// 12 with a second map holding user type, name and icon. A thrown exception, e.g. a null
		// v8Id, is printed and leaves url null, and BrowserActivity is still started with it.
		String v8Id = teacherInof.getV8Id();// 得到id

		Intent intent = new Intent();
		intent.setClass(context, BrowserActivity.class);
		String url = null;
		try {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("v8Id", v8Id);
			if (v8Id.equals(MyWbInfo.getV8Id())) {
				url = URLUtil.getFomartURL(1, params);
			} else {

				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("v8Id", v8Id);
				params2.put("v8UserType", teacherInof.getV8UserType());
				params2.put("v8Name", teacherInof.getV8Name());
				params2.put("v8Ico", teacherInof.getV8Ico());
				url = URLUtil.getFomartURL(
						12, params, params2);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/** 用于刷新数据 **/
	public void SetData(ArrayList<V8_Info> teacherInfos) {
		// Replaces the list reference only; rows redraw after the caller invokes
		// notifyDataSetChanged.
		this.teacherInfos = teacherInfos;
	}

	public TuijianCallbBack getCallback() {
		return callback;
	}

	@Override
	public int getCount() {
		return teacherInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return teacherInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is returned as the id, so ids shift whenever the list is replaced.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Bitmap bitmap = null;

		final V8_Info teacherInfo = teacherInfos.get(position);
		// Views are looked up once per inflated row and kept in the ViewHolder tag for recycling.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_teacher, null);
			viewHolder.img_touxiang = (ImageView) convertView
					.findViewById(R.id.img_touxiang);
			viewHolder.layout_content = (LinearLayout) convertView
					.findViewById(R.id.layout_content);
			viewHolder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.item_content = (TextView) convertView
					.findViewById(R.id.item_content);
			viewHolder.txt_item_attention = (TextView) convertView
					.findViewById(R.id.txt_item_attention);

			viewHolder.item_attention = (ImageButton) convertView
					.findViewById(R.id.item_attention);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Soft references can be cleared under memory pressure, so a cache hit whose get() is null
		// reloads the 85×85 icon, rounds it with radius 10 and stores a new reference. A failed
		// read caches nothing, shows defaultMap, and is retried at the next bind.
		if (bmCache.containsKey(teacherInfo.getV8Ico())) {
			bitmap = bmCache.get(teacherInfo.getV8Ico()).get();
			if (bitmap == null) {
				if ((bitmap = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(),
						teacherInfo.getV8Ico(), 85, 85)) != null) {
					bitmap = roundCorner.toRoundCorner(bitmap, 10);
					bmCache.put(teacherInfo.getV8Ico(), new SoftReference<Bitmap>(
							bitmap));
				}
			}
		} else {
			// 缓存中没有时从本地图标目录读取并放入缓存
			if ((bitmap = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(),
					teacherInfo.getV8Ico(), 85, 85)) != null) {
				bitmap = roundCorner.toRoundCorner(bitmap, 10);
				bmCache.put(teacherInfo.getV8Ico(), new SoftReference<Bitmap>(
						bitmap));
			}
		}
		if (bitmap != null) {
			viewHolder.img_touxiang.setImageBitmap(bitmap);
		} else {
			viewHolder.img_touxiang.setImageBitmap(defaultMap);

		}

		// Empty text on null keeps a recycled view from showing the last row's name or signature.
		if (teacherInfo.getV8Name() != null) {
			viewHolder.item_name.setText(teacherInfo.getV8Name());
		} else {
			viewHolder.item_name.setText("");
		}
		if (teacherInfo.getV8Sign() != null) {
			viewHolder.item_content.setText(teacherInfo.getV8Sign());
		} else {
			viewHolder.item_content.setText("");
		}

		final String followStsA = teacherInfo.getV8Relationship();
		// An empty code, or "-1", "0", "2", "4" or "6", shows item_attention; any other code shows
		// txt_item_attention. Both are set each time because recycled rows arrive in either state.
		if (TextUtils.isEmpty(followStsA) || "-1".equals(followStsA)
				|| "0".equals(followStsA) || "2".equals(followStsA)
				|| "4".equals(followStsA) || "6".equals(followStsA)) {
			viewHolder.txt_item_attention.setVisibility(View.GONE);
			viewHolder.item_attention.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txt_item_attention.setVisibility(View.VISIBLE);
			viewHolder.item_attention.setVisibility(View.GONE);
		}

		// 自己不显示关注按钮和关注状态
		if (teacherInfo.getV8Id() != null && MyWbInfo.getV8Id() != null) {
			if (teacherInfo.getV8Id().equals(MyWbInfo.getV8Id())) {
				viewHolder.txt_item_attention.setVisibility(View.GONE);
				viewHolder.item_attention.setVisibility(View.GONE);
			}
		}
		/** 点击集音师头像，跳转至集音师微吧 **/
		viewHolder.img_touxiang
				.setOnClickListener(new android.view.View.
						OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the list by position at click time, so a replaced list changes
						// which item opens.
						V8_Info teacherInfo = teacherInfos.get(position);
						MyWeibaListener(teacherInfo);
					}
				});
		viewHolder.layout_content
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						V8_Info teacherInfo = teacherInfos.get(position);
						MyWeibaListener(teacherInfo);
					}
				});
		/** 添加删除 关注微吧操作 **/
		viewHolder.item_attention
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {

						/** 如果是未关注 修改用户关注状态 **/
						if (TextUtils.isEmpty(followStsA)
								|| "-1".equals(followStsA)
								|| "0".equals(followStsA)
								|| "2".equals(followStsA)
								|| "4".equals(followStsA)
								|| "6".equals(followStsA)) {
							// The captured followStsA chooses "A" for the same status set that
							// shows the button, and "C" for any other.
							mCorFUtil = new WB_CancleOrFollowUtil(
									teacherInfo.getV8Id(), "A");

						}

						else {
							mCorFUtil = new WB_CancleOrFollowUtil(
									teacherInfo.getV8Id(), "C");
						}
						// run reads mCorFUtil, so it is set before start. When mHandler and this
						// click share the UI thread, the reply waits until onClick returns, so
						// mDialog is assigned before it can be dismissed.
						new CancleOrFollowThread().start();
						mDialog = ProgressDialog.show(context, "提示", "正在执行操作，请稍候...");

					}
				});
		return convertView;
	}

	private class ViewHolder {
		ImageView img_touxiang;
		LinearLayout layout_content;
		TextView item_name;
		TextView item_content;
		ImageButton item_attention;
		TextView txt_item_attention;

	}

	/**
	 * 加载圆形头像
	 */
	private class LoadContentTask extends AsyncTask<Object, Object, Object> {
		private Integer position;
		private ImageView view;

		@Override
		protected Object doInBackground(Object... params) {
			Bitmap bitmap = null;
			// Takes the Integer row position and the target ImageView. It downloads the icon into
			// the icon folder under the file name derived from its URL, then reads it back square.
			// Errors are printed; a null result leaves the view as it is.
			position = (Integer) params[0];
			view = (ImageView) params[1];
			try {
				// 获取图片名称
				String url = teacherInfos.get(position).getV8Ico();
				String filename = FileDirectory.getFileNameByURL(url);
				HttpUtil.downPic(url,
						ConfigInfo.getIconPath(), filename, 2);
				bitmap = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(),
						url, 85, 85);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (bitmap != null) {
				bitmap = roundCorner.toRoundCorner(bitmap, 10);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				view.setImageBitmap((Bitmap) result);
			}
		}

	}

	/**
	 * 关注
	 * 
	 */
	private class CancleOrFollowThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Success is exactly "00000000". Other codes become FAIL_CorF and null becomes
			// NET_ERROE.
			String rspCode = mCorFUtil.getRspCode();
			if (rspCode != null) {
				if (rspCode.equals("00000000")) {
					sendMsg(OK_CorF, rspCode);
				} else {
					sendMsg(FAIL_CorF, rspCode);
				}
			} else {
				sendMsg(NET_ERROE, rspCode);

			}

		}

	}

	public void
			setCallback(TuijianCallbBack callback) {
		this.callback = callback;
	}

	public interface TuijianCallbBack {
		/** 根据添加关注返回值刷新界面 **/
		void RefreshView();

	}

	/**
	 * Built during construction, so messages are handled on that thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String rspCode = (String) msg.obj;
			ResolvingErrCode mErrCode = new ResolvingErrCode(context);
			switch (msg.what) {

			case NET_ERROE:// 网络错误
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(context, "操作失败，可能为网络原因",
						Toast.LENGTH_SHORT).show();
				break;
			case FAIL_CorF:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// ResolvingErrCode turns the failure code into a message with the given prefix.
				mErrCode.dealRspCode(rspCode, true, "操作失败:");
				break;

			case OK_CorF:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					// Only reached while the dialog is showing; setCallback has to have run, or
					// this call has no target.
					callback.RefreshView();
				}

				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				break;
			case MyWbReq_OK:

				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				break;
			// Falls through to share the network-failure toast.
			case MyWbReq_ERROR:

			case MyWbReq_NET_ERROR:
				Toast.makeText(context, "操作失败，可能为网络原因",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 给msg赋值，并且发出去。
	 */
	private void sendMsg(int what, String responseCode) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = responseCode;
		mHandler.sendMessage(msg);
	}
}
