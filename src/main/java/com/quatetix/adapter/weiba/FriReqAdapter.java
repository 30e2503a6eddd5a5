/*
 * Binds friend-request rows, each with a cached rounded avatar, fan and product counts, a name cut
 * to eight characters, and pass and delete buttons. Both buttons go through WB_CancleOrFollowUtil,
 * with "A" for pass and "C" for delete. A worker thread reads the util's response code and posts
 * the outcome to this adapter's handler. The isClickable flag lets only one request run at a time:
 * a click clears it, and the worker's finally block sets it back. The handler shows a toast or
 * resolved error text, forwards Repaint through SendMessage on success, and dismisses the progress
 * dialog after every message. HandlFriThread is a second path that posts its own XML request to
 * the friendHandle URL.
 */
package com.quatetix.adapter.weiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;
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

public class FriReqAdapter extends BaseAdapter{
	
	private Activity activity;
	private ArrayList<ContactsInfo> cInfos;
	private LayoutInflater mInflater;		//用于给界面元素充气
	private final static String LOGTAG = "WB_Contacts_WBFriReqAdapter";
	/**
	 * Target of HandlFriThread's post; the image click declares its own local url, which shadows
	 * this one.
	 */
	private final static String url = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFriendsInfoSvr!friendHandle.action";	//请求URL
	/**
	 * Passed to PostXML.getReqPost to wrap the request body in HandlFriThread.
	 */
	private String reqCode = "xhrd04000012"; 
	private final static int cancel_rsp_ok = 100; // 取消好友请求成功
	private final static int cancel_rsp_fail = 101; // 取消好友请求错误
	private final static int net_error = 102; // 网络错误
	private final static int sure_rsp_ok = 103; // 通过好友请求成功
	private final static int sure_rsp_fail = 104; // 通过好友请求错误
	private HashMap<String, SoftReference<Bitmap>> mapCache;
	private RoundCorner roundCorner;
	private Bitmap defaultMap;
	private ProgressDialog pdDialog;
	/**
	 * Shared by the buttons of all rows, so while any request is in flight every pass and delete
	 * click is ignored. It is cleared on the UI thread and reset on a worker thread.
	 */
	private boolean isClickable = true;
	private WB_CancleOrFollowUtil mCorFUtil;
	
	private SendMessage send;
	private final static int Repaint = 12;
	private final static int OK_CorF = 112;	//取关\加关注成功
	private final static int FAIL_CorF = 113;
	
	public FriReqAdapter(Activity activity, ArrayList<ContactsInfo> cInfos,Handler handler){
		super();
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.cInfos = cInfos;
		this.mapCache = new HashMap<String, SoftReference<Bitmap>>();
		this.roundCorner = new RoundCorner();
		this.defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(
				activity.getResources() ,
				R.drawable.wb_touxiang_default_big), 4);
		// Wraps the owner's handler; sending Repaint through it is how the owner learns that a row
		// changed.
		this.send = new SendMessage(handler);
	}
	
	/**
	 * Carries the ContactsInfo in obj, unlike sendMsg, which carries the response code string.
	 * Both post to this adapter's handler field, because the constructor parameter is not in scope
	 * here.
	 */
	private void sendMessage(int what, ContactsInfo obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	/*
	 * 发送信息到主线程
	 */
	private void sendMsg(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	/**
	 * Whatever the code, every message ends with the progress dialog dismissed, so the dialog
	 * opened by a click does not outlive its request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String rspCode = (String) msg.obj;	//消息返回代码
			ResolvingErrCode error = new ResolvingErrCode(activity);
			switch (msg.what) {
			case cancel_rsp_fail: // 取消好友请求失败的回显
				Toast.makeText(activity, "取消好友请求失败,请重试", Toast.LENGTH_SHORT)
						.show();
				break;
			case cancel_rsp_ok:
				Toast.makeText(activity, "取消好友请求成功", Toast.LENGTH_SHORT).show();
				send.sendMsg(Repaint, null);
				break;
			case sure_rsp_fail: // 通过好友请求失败的回显
				Toast.makeText(activity, "通过好友请求失败,请重试", Toast.LENGTH_SHORT)
						.show();
				break;
			case sure_rsp_ok: // 通过好友请求成功的回显
				Toast.makeText(activity, "通过好友请求成功", Toast.LENGTH_SHORT).show();
				send.sendMsg(Repaint, null);
				break;
			case net_error:
				Toast.makeText(activity, "网络错误,请稍后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			// OK_CorF and FAIL_CorF come from CancleOrFollowThread, which both buttons use, so
			// pass and delete show the same toast on success.
			case OK_CorF:
				Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
				send.sendMsg(Repaint, null);
				break;
			case FAIL_CorF:
				error.dealRspCode(rspCode, true, "操作失败:");
				break;
			}
			if(pdDialog != null && pdDialog.isShowing()){
				pdDialog.dismiss();
			}
		}
	};

	
	@Override
	public int getCount(){ 
		return cInfos.size(); 
	}
	
	@Override
	public Object getItem(int position){ 
		return cInfos.get(position); 
	}
	
	@Override
	public long getItemId(int position) { 
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactsInfo info = cInfos.get(position);		//第position个项目
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.frireqlistitem, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.fansNum = (TextView) convertView.findViewById(R.id.fansCount);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.productCount);
			holder.v8Name = (TextView) convertView.findViewById(R.id.v8name);
			holder.tgButton = convertView.findViewById(R.id.pass);
			holder.scButton = convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bitmap bm = null;
		// Same soft-reference cache as elsewhere: reuse a live bitmap, reload and round a
		// reclaimed or missing one, and cache nothing when loading fails.
		if (this.mapCache.containsKey(info.getV8HeadIco())) {
			bm = this.mapCache.get(info.getV8HeadIco()).get();
			if (bm == null) {
				bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						info.getV8HeadIco());
				if (bm != null) {
					bm = roundCorner.toRoundCorner(bm, 4);
					this.mapCache.put(info.getV8HeadIco(),
							new SoftReference<Bitmap>(bm));
				}
			}
		} else {
			bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
					info.getV8HeadIco());
			if (bm != null) {
				bm = roundCorner.toRoundCorner(bm, 4);
				this.mapCache.put(info.getV8HeadIco(),
						new SoftReference<Bitmap>(bm));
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
				// Your own id builds a type 1 URL; others build type 12 with name, user type and
				// icon. An exception leaves url null, and the activity still starts.
				String uid = info.getV8ID();
				Intent intent = new Intent();
                intent.setClass(activity, BrowserActivity.class);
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
				activity.startActivity(intent);
			}
			
		});

		
		holder.fansNum.setText(info.getFansCount());
		holder.goodsNum.setText(info.getProductCount());
		// Keeps at most eight characters plus "...", so "abcdefghij" becomes "abcdefgh...".
		String tempname = info.getV8Name();
		if(tempname.length() > 8) {
			tempname = tempname.substring(0, 8) + "...";
		}
		holder.v8Name.setText(tempname);
		//通过好友请求
		holder.tgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LOG.LOG(4,LOGTAG,"the button is clickable?"+isClickable);
				// Clicks made while a request is running do nothing. The flag is cleared before
				// the dialog shows and the thread starts.
				if(isClickable){
					isClickable = false;
					pdDialog = ProgressDialog.show(activity,
							"请稍等...","正在通过好友请求，请稍等...");
					// "A" passes the request; the worker and handler treat both buttons alike.
					mCorFUtil = new WB_CancleOrFollowUtil(info.getV8ID(), "A");
					new CancleOrFollowThread().start();
				}
			}
		});
		//删除好友请求
		holder.scButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LOG.LOG(4,LOGTAG,"the button is clickable?"+isClickable);
				if(isClickable){
					isClickable = false;
					pdDialog = ProgressDialog.show(activity,
							"请稍等...","正在删除好友请求，请稍等...");
					// "C" deletes the request through the same thread and handler as the pass
					// button.
					mCorFUtil = new WB_CancleOrFollowUtil(info.getV8ID(), "C");
					new CancleOrFollowThread().start();
				}
			}
		});
		
		
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView	image;
		TextView	fansNum;
		TextView	goodsNum;
		View tgButton; // 通过好友请求的按钮
		View scButton; // 删除好友请求的按钮
		TextView	v8Name;
	}
	
	/**
	 * 通过handleFriend对应的处理好友请求的Servlet处理好友请求
	 *
	 */
	
	//意思是创建一个处理线程
	class HandlFriThread extends Thread {

		/**
		 * "C" selects the cancel outcome codes; any other value selects the pass codes.
		 */
		private String type;//处理类型
		private ContactsInfo inf;
		
		public HandlFriThread(ContactsInfo inf,String type) {
			this.type = type;
			this.inf = inf;
		}

		@Override
		public void run() {
			super.run();
			try {
				//生成请求报文标准内容
				String reqContent = PostXML.getReqContent("userInfo",
						new String[] { "friendId", "friendType" }, new String[] {
								inf.getFriendId(), type });
				// Wraps the userInfo body, holding the friend id and type, with reqCode to form
				// the posted message.
				String reqPost = PostXML.getReqPost(reqContent, reqCode);
				LOG.LOG(4, LOGTAG, "send message " + reqContent);//发送消息，信息内容为getReqContent函数生成的报文
				//此响应只是处理请求起始而已，取得响应码，若为00000000此次请求响应成功
				String rspCode = HttpUtil.getRspCode(HttpUtil.getInputStreamFromHttpPost(url,
						reqPost));//取得响应码
				LOG.LOG(4, "Friend Request RspCode ", rspCode);
				// "00000000" means success. A null rspCode throws here and is caught below as a
				// network error.
				if (rspCode.equals("00000000")) {
					if (type.equals("C")) {
						sendMessage(cancel_rsp_ok, inf);//处理成功，取消好友
					} else {
						sendMessage(sure_rsp_ok, inf);//处理成功，确认好友添加
					}
				} else {
					if (type.equals("C")) {
						sendMessage(cancel_rsp_fail, inf);//取消好友失败
					} else {
						sendMessage(sure_rsp_fail, inf);//确认好友添加失败
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, whether from building, posting or reading the response, is
				// reported as net_error with no ContactsInfo attached.
				sendMessage(net_error, null);//网络错误
			} finally{
			// Runs after success, failure or exception, so the buttons always become usable again.
			isClickable = true;
			}
		}
	}
	
	/**
	 * Worker for both buttons. A null code sends net_error, "00000000" sends OK_CorF, and any
	 * other code sends FAIL_CorF; the finally block restores isClickable even if getRspCode
	 * throws.
	 */
	private class CancleOrFollowThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				String rspCode = mCorFUtil.getRspCode();
				if (rspCode != null) {
					if (rspCode.equals("00000000")) {
						sendMsg(OK_CorF, rspCode);
					} else {
						sendMsg(FAIL_CorF, rspCode);
					}
				} else {
					sendMsg(net_error, rspCode);
				}
			} finally {
				// 请求结束后恢复按钮可点击
				isClickable = true;
			}
		}
	}
}
