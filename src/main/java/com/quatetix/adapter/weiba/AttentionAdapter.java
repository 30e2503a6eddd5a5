/*
 * Shows a list of users with a name, a rounded avatar, fan and product counts, and controls to ask
 * for or cancel a follow. A follow or cancel click stores a request helper in a shared field,
 * starts a worker thread that reads the helper's response code, and shows a progress dialog. The
 * thread turns the code into a message for mHandler, which closes the dialog and shows a toast or
 * an error text. A successful cancel is also passed on to the caller's handler as Repaint. Avatars
 * are rounded once, cached by URL in soft references, and replaced by a rounded default image when
 * loading fails.
 */
package com.quatetix.adapter.weiba;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.soap.AddFriendUtil;
import com.quatetix.soap.WB_CancleOrFollowUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AttentionAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<WB_liebiao_Info> mWbLbInfos;
	private ProgressDialog mDialog;
	private Handler handler;

	private HashMap<String, SoftReference<Bitmap>> bmCache;

	private LayoutInflater mInflater;
	private WB_CancleOrFollowUtil cancleFollowUtil;
	private AddFriendUtil mAddFUtil;

	/**
	 * Sent to the caller's handler after a cancel succeeds, together with the success code
	 * "00000000".
	 */
	private static final int Repaint = 12;

	/**
	 * Used when the worker thread gets a null response code.
	 */
	private static final int Net_Error = 103;

	private static final int AddFriends_Error = 104;
	private static final int AddFriends_OK = 105;

	private static final int CancelFriends_Error = 106;
	private static final int CancelFriends_OK = 107;

	/**
	 * Default avatar, rounded once in the constructor, shown whenever an avatar cannot be loaded.
	 */
	private Bitmap defaultMap;
	// 圆角图片
	private RoundCorner roundCorner;

	/**
	 * When false, getView hides both follow buttons and the mutual-follow mark on every row.
	 */
	private boolean isMy = false;

	/**
	 * Built without an explicit Looper, so it handles messages on the thread that created the
	 * adapter. That lets the worker threads hand their results back to that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The code is null for Net_Error, and it is only read by the two error cases.
			String rspCode = (String) msg.obj;
			ResolvingErrCode mRErrCode = new ResolvingErrCode(mContext);
			switch (msg.what) {
			case Net_Error:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(mContext, "操作失败，可能为网络原因", Toast.LENGTH_SHORT)
						.show();
				break;

			case AddFriends_Error:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mRErrCode.dealRspCode(rspCode, true, "操作失败:");
				break;

			case AddFriends_OK:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
				break;

			case CancelFriends_Error:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mRErrCode.dealRspCode(rspCode, true, "操作失败:");
				break;

			case CancelFriends_OK:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
				// Lets the owner of the list react to the removed follow, for example by reloading
				// its data.
				new SendMessage(handler).sendMsg(Repaint, "00000000");
				break;
			}
		}
	};

	public AttentionAdapter(Context context,
			ArrayList<WB_liebiao_Info> wbLbInfos, Handler handle_p,
			boolean isMy_p) {
		mContext = context;
		mWbLbInfos = wbLbInfos;
		handler = handle_p;
		mInflater = LayoutInflater.from(mContext);
		bmCache = new HashMap<String, SoftReference<Bitmap>>();

		roundCorner = new RoundCorner();

		defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.wb_touxiang_default_big),
				4);

		isMy = isMy_p;
	}

	/**
	 * Called from the worker threads. Only the Message crosses threads, and the UI work happens in
	 * mHandler.
	 */
	private void sendMsg(int what, String code) {
		Message mMessage = new Message();
		mMessage.what = what;
		mMessage.obj = code;
		mHandler.sendMessage(mMessage);
	}

	public int getCount() {
		return mWbLbInfos.size();
	}

	public WB_liebiao_Info getItem(int position) {
		return mWbLbInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.attentionlistitem, null);
			holder.ImgV8Ico = (ImageView) convertView
					.findViewById(R.id.V8Ico);

			holder.TextV8Name = (TextView) convertView.findViewById(
					R.id.V8Name);

			holder.begAttentionButton = (ImageButton) convertView
					.findViewById(R.id.qiu_guan_zhu);
			holder.cancelAttentionButton = (ImageButton) convertView
					.findViewById(R.id.qu_xiao_guan_zhu);

			holder.hufen = (ImageView) convertView.findViewById(R.id.hufen);

			holder.TextFansCount = (TextView) convertView
					.findViewById(R.id.fansCount);
			holder.TextProductCount = (TextView) convertView
					.findViewById(R.id.productCount);
			holder.item = convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The final local is captured by the click listeners below, so each listener acts on the
		// item its row showed when it was bound.
		final WB_liebiao_Info info = mWbLbInfos.get(position);

		String username = info.getV8Name();

		// Example: "abcdefghij" is shown as "abcdefgh...".
		if (username.length() > 8) {
			holder.TextV8Name.setText(username.substring(0, 8) + "...");
		} else {
			holder.TextV8Name.setText(username);
		}

		String sett = info.getFollowStsF();

		// Type "C" is tested first, so it hides the follow button even when the follow status is
		// "1". getV8UserType must not be null here.
		if (info.getV8UserType().equals("C")) {
			holder.begAttentionButton.setVisibility(View.GONE);
			holder.hufen.setVisibility(View.INVISIBLE);
		} else if (sett != null && sett.equals("1")) {
			holder.hufen.setVisibility(View.VISIBLE);
			holder.begAttentionButton.setVisibility(View.GONE);
		} else {
			holder.hufen.setVisibility(View.GONE);
			holder.begAttentionButton.setVisibility(View.VISIBLE);
		}

		Bitmap itemIcon = null;
		// The cache holds the already rounded bitmap, so rounding happens once per load and not on
		// every bind.
		if (bmCache.containsKey(info.getV8HeadIco())) {
			itemIcon = (Bitmap) bmCache.get(info.getV8HeadIco()).get();
			if (itemIcon == null) {
				itemIcon = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						info.getV8HeadIco());
				if (itemIcon != null) {
					itemIcon = roundCorner.toRoundCorner(itemIcon, 4);
					bmCache.put(info.getV8HeadIco(),
							new SoftReference<Bitmap>(itemIcon));
				}
			}
		} else {
			itemIcon = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
					info.getV8HeadIco());

			if (itemIcon != null) {
				itemIcon = roundCorner.toRoundCorner(itemIcon, 4);
				bmCache.put(info.getV8HeadIco(),
						new SoftReference<Bitmap>(itemIcon));
			}
		}

		if (itemIcon != null) {
			holder.ImgV8Ico.setImageBitmap(itemIcon);
		} else {
			holder.ImgV8Ico.setImageBitmap(defaultMap);
		}

		// Opens BrowserActivity on a URL built by URLUtil: page 1 for the signed-in user's own id,
		// page 12 with the user's type, name and icon for anyone else.
		holder.ImgV8Ico.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String itemV8Id = info.getV8ID();
				Intent intent = new Intent();
				intent.setClass(mContext, BrowserActivity.class);
				// Needed because startActivity from a Context that is not an Activity requires a
				// new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				HashMap<String, String> sysParams = new HashMap<String, String>();
				sysParams.put("v8Id", itemV8Id);
				try {
					if (itemV8Id
							.equals(MyWbInfo.getV8Id())) {
						url = URLUtil.getFomartURL(1, sysParams);
					} else {
						HashMap<String, String> dataParams = new HashMap<String, String>();
						dataParams.put("v8Id", itemV8Id);
						dataParams.put("v8UserType", info.getV8UserType());
						dataParams.put("v8Name", info.getV8Name());
						dataParams.put("v8Ico", info.getV8HeadIco());

						url = URLUtil.getFomartURL(12, sysParams, dataParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			}
		});

		/**
		 * 求关注
		 */
		holder.begAttentionButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The helper must be stored before the thread starts, because the thread reads
				// this shared field. A second click replaces it for any thread not yet running.
				mAddFUtil = new AddFriendUtil(info.getUserId());
				new AddFriendsThread().start();
				// The dialog is created after start(), but mHandler's reply is handled on this UI
				// thread only after onClick returns, so mDialog is set by then.
				mDialog = ProgressDialog
						.show(mContext, "提示", "正在求关注，请稍候...");
				System.out.println("wb_fans_btn_shield");
			}
		});

		/**
		 * 取消关注
		 */
		holder.cancelAttentionButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				cancleFollowUtil = new WB_CancleOrFollowUtil(info.getV8ID(),
						"C");
				new CancelFriendsThread().start();
				mDialog = ProgressDialog
						.show(mContext, "提示", "正在取消关注，请稍候...");
			}
		});

		if (info.getV8UserType() != null && info.getV8UserType().equals("S")) {
		}

		// 取得粉丝人数:将返回参数中的粉丝人数转换为列表字符串
		holder.TextFansCount.setText(String.valueOf(info.getM_nFansCount()));

		// 取得商品人数:将返回参数中的商品人数转换为列表字符串
		holder.TextProductCount.setText(String.valueOf(info.getProductCount()));

		// Runs after the visibility choices above and overrides them, so on a list that is not the
		// user's own no follow controls appear.
		if (!isMy) {
			holder.begAttentionButton.setVisibility(View.INVISIBLE);
			holder.cancelAttentionButton.setVisibility(View.INVISIBLE);
			holder.hufen.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the looked-up child views as the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView ImgV8Ico;

		TextView TextV8Name;

		TextView TextFollowCount;
		TextView TextFriendCount;
		TextView TextFansCount;
		TextView TextProductCount;

		ImageButton begAttentionButton;
		ImageButton cancelAttentionButton;

		ImageView hufen;

		View haoyouView;
		View guanzhuView;
		View fensiView;
		View shangpinView;

		ImageView ImgUserTypeIco;

		View item;
	}

	/**
	 * Runs off the UI thread. "00000000" counts as success, any other code is an error passed on
	 * for display, and a null code is treated as a network failure.
	 */
	private class CancelFriendsThread extends Thread {

		@Override
		public void run() {
			super.run();
			String ccode = cancleFollowUtil.getRspCode();
			if (ccode != null) {
				if (ccode.equals("00000000")) {
					sendMsg(CancelFriends_OK, ccode);
				} else {
					sendMsg(CancelFriends_Error, ccode);
				}
			} else {
				sendMsg(Net_Error, ccode);
			}
		}
	}

	/**
	 * Same outcome mapping as CancelFriendsThread, applied to the add-follow helper.
	 */
	private class AddFriendsThread extends Thread {

		@Override
		public void run() {
			super.run();
			String ccode = mAddFUtil.getRspCode();
			if (ccode != null) {
				if (ccode.equals("00000000")) {
					sendMsg(AddFriends_OK, ccode);
				} else {
					sendMsg(AddFriends_Error, ccode);
				}
			} else {
				sendMsg(Net_Error, ccode);
			}
		}
	}
}
