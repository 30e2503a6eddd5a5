/*
 * Binds a list of ContactsInfo entries to fan rows. Each row shows a rounded avatar, a name cut to
 * eight characters, fan and product counts, and follow and blacklist buttons. Avatars come from
 * GetBitMap and are kept in a map of soft references keyed by the icon value; when loading fails,
 * a rounded default image is shown. A button click stores a request util in a field and starts a
 * worker thread that reads the util's response code and posts the outcome to mHandler. mHandler
 * closes the progress dialog and shows a toast or error text; on success it sends Repaint to the
 * handler given to the constructor so the owner can refresh.
 */
package com.quatetix.adapter.weiba;

import android.annotation.SuppressLint;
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
import com.quatetix.soap.WB_MoveBlackListUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FansAdapter extends BaseAdapter {

	/**
	 * What-code sent to the constructor's handler after a successful follow or blacklist move; the
	 * receiver decides how to refresh.
	 */
	private final static int		Repaint						= 12;
	private final static String		LOGTAG						= "WB_Contacts_MyFunsActivity";
	private final static int		Net_Error					= 102; // 网络错误
	private final static int		UPDATEFANSLIST_OK			= 100;
	private final static int		UPDATEFANSLIST_ERROR		= 101;
	private final static int		UpdateGuanzhu_OK			= 36;	  // 移至关注成功
	private final static int		UpdateGuanzhu_FAIL			= 37;
	private final static int		NET_ERROE					= 115;	// 网络错误
	private final static int		OK_CorF						= 112;	// 取关\加关注成功
	private final static int		FAIL_CorF					= 113;
	private final static int		OK_MoveB					= 120;
	private final static int		FAIL_MoveB					= 121;
	private LayoutInflater			mInflater;
	private Context					context;
	private ArrayList<ContactsInfo>	cInfos						= new ArrayList<ContactsInfo>();
	private Handler					handler;
	/**
	 * Soft references let avatar bitmaps be reclaimed under memory pressure, so a key being
	 * present does not guarantee a bitmap; getView then finds an empty reference and reloads the
	 * file.
	 */
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	private RoundCorner roundCorner;
	/**
	 * Built once with corner radius 4, the same radius applied to loaded avatars, and shown
	 * whenever an avatar cannot be loaded.
	 */
	private Bitmap defaultMap;
	private String					url							= XHRD_CONSTANT.XHRD_BOSSURL
																		+ "space/v8InfoSvr!v8Follow.action";
	private String					reqCode						= "xhrd04000003";
	private ProgressDialog			mDialog;
	private WB_CancleOrFollowUtil	mCorFUtil;
	private WB_MoveBlackListUtil mMoveBFUtil;
	private boolean					isGuanzhu					= false;
	/**
	 * When false, getView hides the follow button, blacklist button and mutual-follow marker on
	 * every row, leaving the list read-only.
	 */
	private boolean					isMy						= false;

	public FansAdapter(Context context, ArrayList<ContactsInfo> cInfos,
			Handler handler,boolean isMy) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.handler = handler;
		this.cInfos = cInfos;
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();
		defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wb_touxiang_default_big), 4);
		this.isMy = isMy;
	}

	/**
	 * Posts to this adapter's own mHandler, not the constructor's handler, so worker threads hand
	 * their results back here; obj carries the response code, which may be null.
	 */
	private void sendMsg(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@Override
	public int getCount() {
		return this.cInfos.size();
	}

	@Override
	public ContactsInfo getItem(int position) {
		return this.cInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactsInfo info = cInfos.get(position);
		ViewHolder holder;
		// A new row is inflated once and its child views are stored in a ViewHolder tag; recycled
		// rows reuse the holder, so every view below must be reset for the current item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fanslistitem, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.v8Name = (TextView) convertView.findViewById(R.id.v8name);
			holder.fansNum = (TextView) convertView
					.findViewById(R.id.fansCount);
			holder.goodsNum = (TextView) convertView
					.findViewById(R.id.productCount);
			holder.item = convertView.findViewById(R.id.item);
			holder.btn_attention = (ImageView) convertView.findViewById(R.id.add_attention);
			holder.btn_shield = (ImageView) convertView.findViewById(R.id.shield);
			holder.hufen = (ImageView) convertView.findViewById(R.id.hufen);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		Bitmap bm = null;
		// Three outcomes: key cached and bitmap alive means reuse; key cached but reclaimed means
		// reload, round and re-cache; key absent means load, round and cache. A failed load caches
		// nothing, so the next getView tries again.
		if (this.bmCache.containsKey(info.getV8HeadIco())) {
			bm = this.bmCache.get(info.getV8HeadIco()).get();
			if (bm == null) {
				bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						info.getV8HeadIco());
				if (bm != null) {
					bm = roundCorner.toRoundCorner(bm, 4);
					this.bmCache.put(info.getV8HeadIco(),
							new SoftReference<Bitmap>(bm));
				}
			}
		} else {
			bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
					info.getV8HeadIco());
			if (bm != null) {
				bm = roundCorner.toRoundCorner(bm, 4);
				this.bmCache.put(info.getV8HeadIco(), new SoftReference<Bitmap>(
						bm));
			}
		}
		
		if (bm != null)
			holder.image.setImageBitmap(bm);
		else 
			holder.image.setImageBitmap(this.defaultMap);
		//跳转到个人页面
		holder.image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Your own profile uses URL type 1 with only v8Id; anyone else uses type 12 with
				// id, user type, name and icon. If building the URL throws, url stays null and the
				// activity is still started with that null extra.
				String uid = info.getV8ID();
				Intent intent = new Intent();
                intent.setClass(context, BrowserActivity.class);
                String url = null;
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("v8Id", uid);
                try{
                	if(uid.equals(MyWbInfo.getV8Id())){
				        url = URLUtil.getFomartURL(1, params);
					}else{
						HashMap<String,String> params1 = new HashMap<String,String>();
			            params1.put("v8Id", uid);
			            params1.put("v8UserType", info.getV8UserType());
			            params1.put("v8Name", info.getV8Name());
			            params1.put("v8Ico", info.getV8HeadIco());
				        url = URLUtil.getFomartURL(12, params, params1);
					}
                } catch(Exception e){
                	e.printStackTrace();
                }
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
			
		});
		// Listeners are set on every call because a recycled row may now show a different item;
		// each closure captures this call's info.
		holder.btn_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isGuanzhu = true;
				// The thread reads mCorFUtil from the field when it runs, not a value captured
				// here, so it uses whichever util the latest click stored.
				mCorFUtil = new WB_CancleOrFollowUtil(info.getV8ID(), "A");
				new CancleOrFollowThread().start();
				mDialog = ProgressDialog.show(context, "提示", "正在添加关注，请稍候...");
				System.out.println("wb_fans_btn_attention");
			}
		});
		// A FollowStsA of "1" shows the mutual-follow marker in place of the follow button; null
		// or any other value shows the button. Both visibilities are set each time because
		// recycled rows carry the previous item's state.
		String temp = info.getFollowStsA();
		if(temp != null && temp.equals("1")) {
			holder.hufen.setVisibility(View.VISIBLE);
			holder.btn_attention.setVisibility(View.GONE);
		} else {
			holder.hufen.setVisibility(View.GONE);
			holder.btn_attention.setVisibility(View.VISIBLE);
		}
		holder.btn_shield.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMoveBFUtil = new WB_MoveBlackListUtil(info.getV8ID());
				new MoveBlackListThread().start();
				mDialog = ProgressDialog.show(context, "提示", "正在移至黑名单，请稍候...");
				System.out.println("wb_fans_btn_shield");
			}
		});
		// Names longer than eight characters keep the first eight plus "...", so "abcdefghij"
		// becomes "abcdefgh...". A null name would throw here.
		String tempname = info.getV8Name();
		if(tempname.length() > 8) {
			tempname = tempname.substring(0, 8) + "...";
		}
		holder.v8Name.setText(tempname);
		holder.fansNum.setText(info.getFansCount());
		holder.goodsNum.setText(info.getProductCount());
		// Applied last so it overrides the visibility chosen from FollowStsA. INVISIBLE keeps the
		// buttons' space in the layout, while GONE removes the marker's space.
		if(!isMy) {
			holder.btn_attention.setVisibility(View.INVISIBLE);
			holder.btn_shield.setVisibility(View.INVISIBLE);
			holder.hufen.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView	image;
		TextView	v8Name;
		TextView	fansNum;
		TextView	goodsNum;
		View		item;
		ImageView	btn_attention;
		ImageView	btn_shield;
		ImageView	hufen;
	}

	/**
	 * Reads the blacklist util's response code off the UI thread. "00000000" means success, any
	 * other non-null code means failure, and null is reported as NET_ERROE.
	 */
	private class MoveBlackListThread extends Thread {

		@Override
		public void run() {
			super.run();
			String rspCode = mMoveBFUtil.getRspCode();
			if (rspCode != null) {
				if (rspCode.equals("00000000")) {
					sendMsg(OK_MoveB, rspCode);
				} else {
					sendMsg(FAIL_MoveB, rspCode);
				}
			} else {
				sendMsg(NET_ERROE, rspCode);
			}
		}
	}
	/**
	 * Same mapping as MoveBlackListThread, applied to the follow request held in mCorFUtil.
	 */
	private class CancleOrFollowThread extends Thread {

		@Override
		public void run() {
			super.run();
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
	/**
	 * Created during field initialization, so it binds to the Looper of the thread that constructs
	 * the adapter. Each case dismisses mDialog only if one exists and is showing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler	mHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String rspCode = (String) msg.obj; // 消息对应的RspCode
			ResolvingErrCode error = new ResolvingErrCode(context);
			switch (msg.what) {
				case OK_MoveB:
					if (mDialog!= null && mDialog.isShowing())
						mDialog.dismiss();
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					// Tells the list owner, through the constructor's handler, that data changed;
					// the payload mirrors the success code.
					new SendMessage(handler).sendMsg(Repaint, "00000000");
					break;
				case FAIL_MoveB:
					if (mDialog!= null && mDialog.isShowing())
						mDialog.dismiss();
					// Failure codes go to ResolvingErrCode with a prefix, and that class decides
					// the message text.
					error.dealRspCode(rspCode, true, "操作失败:");
					break;
				case NET_ERROE:
					if (mDialog != null && mDialog.isShowing()) 
						mDialog.dismiss();
					Toast.makeText(context, "操作失败，可能为网络原因", Toast.LENGTH_SHORT)
							.show();
					break;
				case OK_CorF:
					if (mDialog!= null && mDialog.isShowing())
						mDialog.dismiss();
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					new SendMessage(handler).sendMsg(Repaint, "00000000");
					break;
				case FAIL_CorF:
					if (mDialog!= null && mDialog.isShowing())
						mDialog.dismiss();
					error.dealRspCode(rspCode, true, "操作失败:");
					break;
			}
		}
	};
}
