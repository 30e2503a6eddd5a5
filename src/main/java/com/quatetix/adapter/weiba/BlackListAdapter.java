/*
 * Shows the user's blacklisted contacts as list rows, each with a rounded avatar, a shortened name
 * and two counts. Tapping the avatar opens BrowserActivity with a profile URL. Tapping the shield
 * button removes the contact from the blacklist on a worker thread while a progress dialog is
 * shown. The worker reports its response code through sendMsg to mHandler, which closes the dialog
 * and shows a toast. On success mHandler also posts Repaint to the Handler given to the
 * constructor, since the adapter never edits cInfos itself and the owner must reload the list.
 * Avatars are cached per icon name as soft references.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.ContactsInfo;
import com.quatetix.soap.WB_CancleOrFollowUtil;
import com.quatetix.soap.WB_ReMoveBlackListUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BlackListAdapter extends BaseAdapter{
	private final static String LOGTAG = "WB_Contacts_MyFunsActivity";
	private Context context;
	private LayoutInflater mInflater;
	private RoundCorner roundCorner;
	private Bitmap defaultMap;
	private String url = XHRD_CONSTANT.XHRD_BOSSURL
			+ "space/v8InfoSvr!v8Follow.action";
	private String reqCode = "xhrd04000003";
	private ArrayList<ContactsInfo> cInfos = new ArrayList<ContactsInfo>();
	/**
	 * Keyed by icon name. Soft references let the garbage collector free bitmaps under memory
	 * pressure; the key then stays with a cleared referent, and getView reloads the bitmap.
	 */
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	private boolean isGuanzhu = false;
	private ProgressDialog mDialog;
	private WB_CancleOrFollowUtil mCorFUtil;
	private WB_ReMoveBlackListUtil mReMoveBFUtil;
	private Handler handler;// 与父Handler用于通讯
	

	private static final int UPDATEFANSLIST_OK = 100;
	private static final int UPDATEFANSLIST_ERROR = 101;
	private static final int Net_Error = 102;
	/**
	 * Posted to the parent handler after a successful operation so that the owner can rebuild the
	 * list.
	 */
	private static final int Repaint = 12;

	
	/**
	 * Result codes that the two worker threads post to mHandler; NET_ERROE means the util returned
	 * no response code at all.
	 */
	private static final int OK_CorF = 112;
	private static final int FAIL_CorF = 113;
	private static final int NET_ERROE = 115;
	private static final int OK_ReMoveB = 120;
	private static final int FAIL_ReMoveB = 121;
	
	// 判断是否成功取消关注
	private static final int UpdateGuanzhu_OK = 36;
	private static final int UpdateGuanzhu_FAIL = 37;

	// 将后台线程的结果码发送给 mHandler
	private void sendMsg(int what, String RspCode) {
		Message m = new Message();
		m.what = what;
		m.obj = RspCode;
		// The message is queued; handleMessage runs on the thread whose Looper mHandler was bound
		// to when the adapter was built, not on the worker thread, so the dialog and toasts are
		// touched from there.
		mHandler.sendMessage(m);
	}
	
	// 处理取消\关注及解除小黑屋返回的消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String RspCode = (String) msg.obj;
			// Only the FAIL branches use the resolver, to report the server's code after the given
			// prefix.
			ResolvingErrCode resolver = new ResolvingErrCode(context);
			switch (msg.what) {
			
				case OK_CorF: {
					// Every outcome closes the dialog opened by the click listener; the null check
					// covers a message handled when no dialog has been assigned.
					if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					// The success code is passed on with Repaint so the parent handler sees a
					// result of the same form as the worker's.
					new SendMessage(handler).sendMsg(Repaint, "00000000");
				}
				break;
				
				//取消关注
				case FAIL_CorF: {
					if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
					resolver.dealRspCode(RspCode, true, "操作失败:");
				}
				break;
				
				case OK_ReMoveB: {
					if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					new SendMessage(handler).sendMsg(Repaint, "00000000");
				}
				break;
				
				//解除小黑屋失败
				case FAIL_ReMoveB: {
					if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
					resolver.dealRspCode(RspCode, true, "操作失败:");
				}
				break;
				
				case NET_ERROE:{
					if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
					Toast.makeText(context, "操作失败，可能为网络原因", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	// 取消\关注方的后台线程
	private class CancleOrFollowThread extends Thread {
		public void run() {
			super.run();
			String rspCode = mCorFUtil.getRspCode();
			// Runs on the worker thread. A null code is treated as a network failure, the success
			// code sends OK_CorF, and any other code sends FAIL_CorF so the resolver can report
			// it.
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
		
		
	// 小黑屋解除方的后台线程
	private class ReMoveBlackListThread extends Thread {
		public void run() {
			super.run();
			String rspCode = mReMoveBFUtil.getRspCode();
			// Same three-way split as CancleOrFollowThread, using the blacklist-removal codes.
			if (rspCode != null) {
				if (rspCode.equals("00000000")) {
					sendMsg(OK_ReMoveB, rspCode);
				} else {
					sendMsg(FAIL_ReMoveB, rspCode);
				}
			} else {
				sendMsg(NET_ERROE, rspCode);
			}
		}
	}	

	
	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView image;
		private TextView v8Name, fansNum, goodsNum;
		private View item;
		private ImageView btn_shield;
	}

	/**
	 * The list is kept as given rather than copied, so later changes by the caller are seen by
	 * getCount and getView. The default avatar is decoded and rounded once, with the same radius 4
	 * used for loaded avatars.
	 */
	public BlackListAdapter(Context context, ArrayList<ContactsInfo> ufs, Handler h) {
		this.handler = h;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.cInfos = ufs;
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();
		defaultMap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wb_touxiang_default_big);
		defaultMap = roundCorner.toRoundCorner(defaultMap, 4);
	}

	@Override
	public int getCount() {
		return cInfos.size();
	}

	@Override
	public ContactsInfo getItem(int position) {
		return cInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id; the adapter has no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactsInfo info = cInfos.get(position);
		ViewHolder holder;
		// A null convertView means no row is being recycled, so a new one is inflated and its
		// holder is stored. Otherwise the stored holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.blacklistitem, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.v8Name = (TextView) convertView.findViewById(R.id.v8name);
			holder.fansNum = (TextView) convertView.findViewById(R.id.fansCount);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.productCount);
			holder.item = (View) convertView.findViewById(R.id.item);
			holder.btn_shield = (ImageView) convertView.findViewById(R.id.cancel_shield);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bitmap map = null;
		SoftReference<Bitmap> softReference = null;
		// There are three cases: a cached, live bitmap is used as is; a cleared soft reference or
		// a missing key causes a load from the icon path. A failed load stores nothing, so the
		// next bind retries and the default avatar shows meanwhile.
		boolean flag = bmCache.containsKey(info.getV8HeadIco());
		if (flag) {
			softReference = bmCache.get(info.getV8HeadIco());
			map = softReference.get();
			if (map == null) {
				map = GetBitMap
						.getBitmap(ConfigInfo.getIconPath(), info.getV8HeadIco());
				if (map != null) {
					map = roundCorner.toRoundCorner(map, 4);
					bmCache.put(info.getV8HeadIco(), new SoftReference<Bitmap>(map));
				}
			}
		} else {
			map = GetBitMap
					.getBitmap(ConfigInfo.getIconPath(), info.getV8HeadIco());
			if (map != null) {
				map = roundCorner.toRoundCorner(map, 4);
				bmCache.put(info.getV8HeadIco(), new SoftReference<Bitmap>(map));
			}
		}
		if (map != null)
			holder.image.setImageBitmap(map);
		else
			holder.image.setImageBitmap(defaultMap);

		// Listeners are set on every bind so they capture this row's info; a recycled view would
		// otherwise keep the previous row's contact.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String v8ID = info.getV8ID();
				Intent intent = new Intent();
				intent.setClass(context, BrowserActivity.class);
				String relativePath = null;

				HashMap<String,String> paramsMap = new HashMap<String, String>();
				paramsMap.put("v8Id", v8ID);

				// The user's own id uses format 1 with only v8Id; other users use format 12 with
				// their id, type, name and icon. If formatting throws, relativePath stays null and
				// is still passed as the url extra.
				try {
						if (v8ID.equals(MyWbInfo.getV8Id()))
							relativePath = URLUtil.getFomartURL(1, paramsMap);
						else {
							HashMap<String, String> headMap = new HashMap<String, String>();
							headMap.put("v8Id",v8ID);
							headMap.put("v8UserType",info.getV8UserType());
							headMap.put("v8Name",info.getV8Name());
							headMap.put("v8Ico",info.getV8HeadIco());
							relativePath = URLUtil.getFomartURL(12, paramsMap, headMap);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url",relativePath);
				context.startActivity(intent);
			}
		});
		//解除小黑屋监听事件
		holder.btn_shield.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Creates the util for this row's blacklist id before starting the thread
						// that reads it; mHandler closes the dialog when the thread reports back.
						mReMoveBFUtil = new WB_ReMoveBlackListUtil(info.getBlacklistId());
						new ReMoveBlackListThread().start();
						mDialog = ProgressDialog.show(context, "提示",
								"正在移出黑名单，请稍候...");
						System.out.println("wb_fans_btn_shield");
					}
				});
		
		
		String v8Name = info.getV8Name();
		// Names longer than 8 characters are cut to 8 plus "..."; a 10-character name shows its
		// first 8 characters followed by the dots.
		int len = 8;
		holder.v8Name.setText(v8Name.length() > len ? (v8Name.substring(0, len) + "...") : v8Name);
		holder.fansNum.setText(info.getFansCount());
		holder.goodsNum.setText(info.getProductCount());

		return convertView;

	}

}
