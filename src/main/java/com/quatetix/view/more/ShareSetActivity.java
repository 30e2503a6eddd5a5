/*
 * Shows whether the user is bound to the Sina, Tencent and Renren share accounts and lets each
 * binding be switched on or off. loadViewLayout builds the header, a four-item bottom bar and a
 * progress dialog. processLogic then paints each platform's icon and button from the ConfigInfo
 * bind flags. A click on a platform's button starts an unbind or a bind, and a bind may first pass
 * through an authorization activity whose result returns through onActivityResult. Every worker
 * reports to the one handler, which updates icons, ConfigInfo flags and stored tokens, keyed on
 * the message code and, for Tencent and Renren, on the shared type field.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bshare.BShare;
import com.bshare.core.PlatformType;
import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.platformslogin.renren.RenrenAuthActivity;
import com.quatetix.platformslogin.renren.RenrenTokenStore;
import com.quatetix.platformslogin.renren.RenrenUtil;
import com.weibo.net.SinaTokenStore;
import com.quatetix.platformslogin.sina.SinaWeiBo;
import com.quatetix.platformslogin.tencent.TencentWeiBoAuthActivity;
import com.quatetix.platformslogin.tencent.utils.TencentUtil;
import com.quatetix.platformslogin.tencent.utils.TokenStore;
import com.quatetix.thread.UnbindThread;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.view.BaseAct;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareSetActivity extends BaseAct{
	/**
	 * Assigned this in loadViewLayout and used as the context for the handler and platform
	 * helpers, so it is null until that method has run.
	 */
	private Activity activity;
	private ImageView sina_change_icon_iv,tencent_change_icon_iv,rennren_change_icon_iv;
	private ImageButton sina_bind_state_ib,tencent_bind_state_ib,renren_bind_state_ib;
	private ArrayList<BottomViewInfo> infos=new ArrayList<BottomViewInfo>();
	/**
	 * Paired by index with selector in loadViewLayout, which reads exactly four entries from each
	 * array.
	 */
	private int[] id={10010,10011,10012,10013};
	private int[] selector={R.drawable.menu_recommend_selector,R.drawable.menu_study_selector,R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_xz,};
	private ProgressDialog pDialog;
	
	private HashMap<String, Object> requestParam;
	/**
	 * 1 while binding and 2 while unbinding Tencent or Renren, set on click. Both actions report
	 * through the same OK/Fail codes, so the handler needs this field to tell them apart.
	 */
	private int type;
	/**
	 * Request codes tell onActivityResult which authorization activity has returned.
	 */
	private final int REQUESTCODE =1;
	private final int RENREN_REQUESTCODE =2;
	/**
	 * Message codes for handler: Sina has separate bind and unbind pairs, Tencent and Renren share
	 * one OK/Fail pair each with type, and Net_Error is common.
	 */
	private static final int BindOK=15;
	private static final int BindFail=16;
	private static final int Unbind_OK=20;
	private static final int Unbind_Fail=21;
	private static final int Net_Error=22;
	private static final int Tencent_OK=102;
	private static final int Tencent_Fail=103;
	private static final int Renren_OK=202;
	private static final int Renren_Fail=203;
	/**
	 * Built on the thread that constructs the activity, so results posted by worker threads are
	 * handled on that thread's looper, where the views can be touched.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Tencent_OK:
				if(type==1){
					tencent_change_icon_iv.setBackgroundResource(R.drawable.tencent_icon_press);
					tencent_bind_state_ib.setBackgroundResource(R.drawable.bind_state4unbind_selector);
				}else{//解除绑定成功
					TokenStore.clear(activity);
					tencent_change_icon_iv.setBackgroundResource(R.drawable.tencent_icon_def);
					tencent_bind_state_ib.setBackgroundResource(R.drawable.bind_state4bind_selector);
					Toast.makeText(activity, "解除腾讯微博绑定成功", Toast.LENGTH_SHORT).show();
					ConfigInfo.setBind2Tencent("");
					ConfigInfo.setTencentBind(false);
					//清除token
					TokenStore.clear(activity);
					//清除
					BShare.instance(activity).removeCredential(activity, PlatformType.QQMB);
				}
				break;	
			case Tencent_Fail:
				if(type==1){//绑定 错误处理
					// On failure msg.obj carries the response code as a String, which
					// ResolvingErrCode reports with a platform-specific prefix.
					String rspCode=(String) msg.obj;
					new ResolvingErrCode(activity).dealRspCode(rspCode,true, "绑定腾讯微博失败:");
				}else{
					String rspCode=(String) msg.obj;
					new ResolvingErrCode(activity).dealRspCode(rspCode,true,"解除腾讯微博绑定失败:");
				}
				break;
			case Renren_OK:
				if(type==1){//绑定成功
					// Icons switch only if the stored Renren bind flag is already true when the
					// success message arrives.
					boolean isRenren=ConfigInfo.getRenrenBind();
					if(isRenren){
						rennren_change_icon_iv.setBackgroundResource(R.drawable.renren_icon_press);
						renren_bind_state_ib.setBackgroundResource(R.drawable.bind_state4unbind_selector);
						String []keys=RenrenTokenStore.fetch(activity);
						String token=keys[0];
						String secret=keys[1];
					}
				}else{//解除绑定成功
					rennren_change_icon_iv.setBackgroundResource(R.drawable.renren_icon_def);
					renren_bind_state_ib.setBackgroundResource(R.drawable.bind_state4bind_selector);
					Toast.makeText(activity, "解除人人网绑定成功", Toast.LENGTH_SHORT).show();
					ConfigInfo.setRenrenBind(false);
					RenrenTokenStore.clear(activity);
				}
				break;	
			case Renren_Fail:
				pDialog.dismiss();
				if(type==1){//绑定 错误处理
					String rspCode=(String) msg.obj;
					new ResolvingErrCode(activity).dealRspCode(rspCode,true, "绑定人人网失败:");
				}else{
					String rspCode=(String) msg.obj;
					new ResolvingErrCode(activity).dealRspCode(rspCode,true,"解除人人网绑定失败:");
				}
				break;	
				
			// Sina bind success only swaps the icons; the bind flag is not written in this branch.
			case BindOK:
				sina_change_icon_iv.setBackgroundResource(R.drawable.sina_icon_press);
				sina_bind_state_ib.setBackgroundResource(R.drawable.bind_state4unbind_selector);
				Weibo mweibo = Weibo.getInstance(activity);
				String accessToken=mweibo.getAccessToken().getToken();
				String secret=mweibo.getAccessToken().getSecret();
				break;
			case BindFail:
				String rspCode=(String) msg.obj;
				new ResolvingErrCode(activity).dealRspCode(rspCode,true, "绑定新浪微博失败:");
				break;
			case Unbind_OK:
				// Closes the dialog opened by the Sina unbind click, then drops the token from the
				// Weibo instance, cookies, SinaTokenStore and BShare, along with the ConfigInfo
				// fields.
				pDialog.dismiss();
				sina_change_icon_iv.setBackgroundResource(R.drawable.sina_icon_def);
				sina_bind_state_ib.setBackgroundResource(R.drawable.bind_state4bind_selector);
				Toast.makeText(activity, "解除新浪微博绑定成功", Toast.LENGTH_SHORT).show();
				ConfigInfo.setSinaUId("");
				ConfigInfo.setBind2Sina("");
				ConfigInfo.setSinaBind(false);
				//清除token
				Weibo weibo4Clear = Weibo.getInstance(activity);
				weibo4Clear.setAccessToken(null); 
				Utility.clearCookies(activity);
				SinaTokenStore.clear(activity);
				//清除
				BShare.instance(activity).removeCredential(activity, PlatformType.SINAMINIBLOG);
				break;
			case Unbind_Fail:
				pDialog.dismiss();
				String rspCode1=(String) msg.obj;
				System.out.println("Unbind_Fail the rspCode is "+rspCode1);
				new ResolvingErrCode(activity).dealRspCode(rspCode1,true,"解除绑定失败:");
				break;
				case Net_Error:
					// Network failure also closes the progress dialog before the toast appears.
					pDialog.dismiss();
					Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	@Override
	protected void findViewById() {
		sina_change_icon_iv=(ImageView) findViewById(R.id.sina_change_icon_iv);
		tencent_change_icon_iv=(ImageView) findViewById(R.id.tencent_change_icon_iv);
		rennren_change_icon_iv=(ImageView) findViewById(R.id.rennren_change_icon_iv);
		sina_bind_state_ib=(ImageButton) findViewById(R.id.sina_bind_state_ib);
		tencent_bind_state_ib=(ImageButton) findViewById(R.id.tencent_bind_state_ib);
		renren_bind_state_ib=(ImageButton) findViewById(R.id.renren_bind_state_ib);
	}
	@Override
	protected void loadViewLayout() {
		activity=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_set_activity);
		LinearLayout head=(LinearLayout)findViewById(R.id.head);
		HeadView headView=new HeadView(this, "分享账号设置", 10, null);
		View headViewV=headView.getView();
		head.addView(headViewV);
		
		//底部
		for(int i=0;i<4;i++){
			BottomViewInfo info=new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom=(LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView=new BottomView(this, infos);
		View bottomViewV=bottomView.getView();
		bottom.addView(bottomViewV);
		
		// Created once and reused; only the Sina unbind click shows it.
		pDialog = new ProgressDialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void addActivity() {
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK continues the bind with work(1); a cancelled authorization does nothing,
		// and type stays 1 from the click.
		if (requestCode==REQUESTCODE&& resultCode==Activity.RESULT_OK) {
			TencentUtil tencentUtil=new TencentUtil(activity, handler);
			tencentUtil.work(1);
		}else if (requestCode==RENREN_REQUESTCODE&& resultCode==Activity.RESULT_OK) {
			RenrenUtil renrenUtil=new RenrenUtil(activity, handler);
			renrenUtil.work(1);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.sina_bind_state_ib:
			boolean isBind2Sina=ConfigInfo.getSinaBind();
			// Sina unbinding runs on UnbindThread, and its outcome arrives as Unbind_OK,
			// Unbind_Fail or Net_Error.
			if(isBind2Sina){
				//解除绑定新浪微博
				pDialog.setMessage("正在解除绑定...");
				pDialog.show();
				UnbindThread unbindThread=new UnbindThread("1");
				unbindThread.setHandler(handler);
				unbindThread.start();
			}else{
				// Clears any in-memory Sina token before the bind begins.
				Weibo mweibo4Clear = Weibo.getInstance(activity);
				mweibo4Clear.setAccessToken(null);
				SinaWeiBo sinaWeiBo=new SinaWeiBo(activity, 3, handler);
				sinaWeiBo.bind2Sina();
			}
			break;
		case R.id.tencent_bind_state_ib:
			boolean isBind2Tencent=ConfigInfo.getTencentBind();
			System.out.println("isBind2Tencent = "+isBind2Tencent);
			if(isBind2Tencent){
				type=2;
				TencentUtil tencentUtil=new TencentUtil(activity, handler);
				tencentUtil.work(2);
				System.out.println("已经绑定，正在解除绑定");
			}else{
				type=1;
				// A stored token pair lets the bind run directly with work(1). If either part is
				// null, the authorization activity opens first, and onActivityResult resumes the
				// bind.
				String []keys=TokenStore.fetch(activity);
				String token=keys[0];
				String secret=keys[1];
				if(token==null||secret==null){
					Intent intent=new Intent(activity,TencentWeiBoAuthActivity.class);
					intent.setFlags(1 << 24);
					startActivityForResult(intent, REQUESTCODE);
				}else{
					TencentUtil tencentUtil=new TencentUtil(activity, handler);
					tencentUtil.work(1);
				}
			}
			break;
		case R.id.renren_bind_state_ib:
			boolean isBind2Renren=ConfigInfo.getRenrenBind();
			System.out.println("isBind2Renren = "+isBind2Renren);
			// Same flow as Tencent, using RenrenTokenStore and RENREN_REQUESTCODE.
			if(isBind2Renren){
				type=2;
				RenrenUtil renrenUtil=new RenrenUtil(activity, handler);
				renrenUtil.work(2);
				System.out.println("已经绑定，正在解除绑定");
			}else{
				type=1;
				String []keys=RenrenTokenStore.fetch(activity);
				String token=keys[0];
				String secret=keys[1];
				if(token==null||secret==null){
					Intent intent=new Intent(activity,RenrenAuthActivity.class);
					intent.setFlags(1 << 24);
					startActivityForResult(intent, RENREN_REQUESTCODE);
				}else{
					RenrenUtil renrenUtil=new RenrenUtil(activity, handler);
					renrenUtil.work(1);
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onRestart() {
		// Repaints from the ConfigInfo flags on return, so changes made while the activity was
		// stopped, such as during authorization, show up.
		processLogic();
		super.onRestart();
	}

	@Override
	protected void processLogic() {
		// Only switches each platform to its bound look when its flag is true; unbound platforms
		// keep whatever backgrounds they already have.
		boolean isBind2Sina=ConfigInfo.getSinaBind();
		if(isBind2Sina){
			sina_change_icon_iv.setBackgroundResource(R.drawable.sina_icon_press);
			sina_bind_state_ib.setBackgroundResource(R.drawable.bind_state4unbind_selector);
		}
		boolean isBind2Tencent=ConfigInfo.getTencentBind();
		if(isBind2Tencent){
			tencent_change_icon_iv.setBackgroundResource(R.drawable.tencent_icon_press);
			tencent_bind_state_ib.setBackgroundResource(R.drawable.bind_state4unbind_selector);
		}
		boolean isBind2Renren=ConfigInfo.getRenrenBind();
		if(isBind2Renren){
			rennren_change_icon_iv.setBackgroundResource(R.drawable.renren_icon_press);
			renren_bind_state_ib.setBackgroundResource(R.drawable.bind_state4unbind_selector);
		}
	}

	@Override
	protected void setListener() {
		// Registers the activity itself as the click listener for all three bind buttons.
		sina_bind_state_ib.setOnClickListener(this);
		tencent_bind_state_ib.setOnClickListener(this);
		renren_bind_state_ib.setOnClickListener(this);
	}
}
