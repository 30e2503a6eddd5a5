/*
 * Performs Renren bind, site bind, unbind or registration off the main thread and reports the
 * outcome. work records the type and starts UpdateInfoTask, which shows a progress dialog, runs
 * the matching private method in the background, then posts a message to the caller's handler or,
 * for a failed registration, passes the code to ResolvingErrCode. The bind variants and unbind
 * read credentials from RenrenTokenStore, so these must be stored first; registration uses what
 * the five-argument constructor received.
 */
package com.quatetix.platformslogin.renren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;

import java.security.SecureRandom;

import com.meltavex.api.connect.android.users.UserInfo;
import com.quatetix.FileUtils.more.MoreBind2Utils;
import com.quatetix.config.ConfigInfo;
import com.quatetix.soap.ShoujiZhuceUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ResolvingErrCode;

public class RenrenUtil  {
	private Activity activity;
	private ProgressDialog pDialog;
	private SendMessage send;

	private final int Update_OK=102;
	private final int Update_Fail=103;
	
	/**
	 * Shares 103 with Update_Fail, so an unknown type reaches the handler as a failure code.
	 */
	private final int TypeError=103;
	
	public static final int BIND=1;
	public static final int UNBIND=2;
	public static final int REGISTER=3;
	public static final int BSBIND=4;
	private UserInfo mUserInfo;
	public static final String API_KEY="YOUR_RENREN_API_KEY";
	public static final String SECRET_KEY="YOUR_RENREN_SECRET_KEY";
	public static final String APP_ID="YOUR_RENREN_APP_ID";
	private String mAccessToken;
	private String mUid;
	private String rspCode=null;
	private int type;
	
	private final String TAG=getClass().toString();
	public RenrenUtil(Activity act,Handler handler,String mAccessToken,String mUid,UserInfo mUserInfo) {
		this.activity = act;
		this.mAccessToken = mAccessToken;
		this.mUid = mUid;
		this.mUserInfo = mUserInfo;
		pDialog = new ProgressDialog(activity);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		send = new SendMessage(handler);
	}
	
	
	public RenrenUtil(Activity act,Handler handler) {
		this.activity = act;
		pDialog = new ProgressDialog(activity);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		send = new SendMessage(handler);
	}
	
	//绑定
	private String bind(){
		String ret = "";
		try{
			String []info = RenrenTokenStore.fetch(activity);
			String accessToken = info[0];
			String openId = info[1];
			String name = info[2];
			// Platform id 3 with the stored uid, token and name; binding counts as done only when
			// the response equals "00000000".
			MoreBind2Utils util = new MoreBind2Utils(3+"", openId,accessToken , null, 3+"", null,"",name);
			ret = util.bind2Platform();
			if ("00000000".equals(ret))
				ConfigInfo.setRenrenBind(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	//站点通
	private String bsBind(){
		String ret = "";
		try{
			String []info = RenrenTokenStore.fetch(activity);
			String accessToken = info[0];
			String openId = info[1];
			String name = info[2];
			//openId为人人网uid，accessToken为人人网的access token
			MoreBind2Utils util = new MoreBind2Utils(3+"", openId,accessToken , null, 3+"", 1+"","",name);
			ret = util.bind2Platform();
			if ("00000000".equals(ret))
				ConfigInfo.setRenrenBind(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	
	//注册
	private String register(){
		String ret = "";
		try{
			String screenName = mUserInfo.getName();  //昵称
			String sex = mUserInfo.getSex()+"";
			String headUrl = mUserInfo.getHeadurl();  //头像 url
			// The account name is the uid with a renren_ prefix, e.g. uid 12345 gives
			// renren_12345.
			String loginName = "renren_"+mUid;  // 账户名
			String usePassword = newPassword();  // 密码
			// Only this hash is sent; the plain password is kept locally after a successful
			// response.
			String STMCA = ConfigInfo.getPassWordMd5(usePassword); 
			
			// Field names and values are parallel arrays, so each value must sit at the same index
			// as its name.
			String strarr0[]={"loginName","trueName","petName","password","loginType",
			"referrer","nomalAuthCode","sex","v8Name","otherplatformId","otherplatformUid","accessToken","v8Ico","openId"};//sex M男 W女 password：为md5值
			// Sex maps "1" to M and any other value to W.
			String strarr1[]={loginName,
			screenName,
			screenName,
			STMCA,
			"U",
			"",
			"",
			sex.equals("1")?"M":"W",
			screenName,
			3+"",
			mUid,
			mAccessToken,
			headUrl,
			""};
			ShoujiZhuceUtil util = new ShoujiZhuceUtil(strarr0,strarr1);
			ret = util.getRegisterRsp();
			
			if (ret!=null && ret.equals("00000000")){
				ConfigInfo.setLoginPassword(usePassword);
				ConfigInfo.setLoginPasswordMd5(STMCA);
				ConfigInfo.setLoginByOtherPlatform(true);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String newPassword(){
		// Twelve random bytes become 24 lowercase hex digits; masking with 0xff keeps negative
		// bytes positive, so -1 becomes 255 and prints as ff.
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[12];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
	
	//解绑
	private String unbind(){
		String ret = "";
		try{
			String []info = RenrenTokenStore.fetch(activity);
			String accessToken = info[0];
			String openId = info[1];
			// Sends only the stored token, with "4" in the position where bind passes 3.
			MoreBind2Utils util = new MoreBind2Utils(3+"", null, accessToken, null, "4", null,null,null);
			ret = util.bind2Platform();
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	
	public void work(int type){
		// type is set before execute because onPreExecute and onPostExecute read it.
		this.type = type;
		// execute runs onPreExecute at once on this thread, so the dialog is already showing when
		// its message is set below.
		new UpdateInfoTask().execute(type);
		switch (type) {
		case BIND:
			pDialog.setMessage("正在获取人人网账号信息,绑定到微吧...");
			break;

		case UNBIND:
			pDialog.setMessage("正在解除人人网账号绑定...");
			break;
		case REGISTER:
			pDialog.setMessage("正在获取人人网账号信息,登录到微吧...");
			break;
		case BSBIND:
			break;
		default:
			break;
		}
	}
	
	private class UpdateInfoTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... arg0) {
			String ret = "";
			if (arg0[0] == BIND || arg0[0] == REGISTER)
				;
			else if (arg0[0] == UNBIND)
				;
				switch (arg0[0]) {
				case BIND:
					ret = bind();
					break;

				case UNBIND:
					ret = unbind();
					break;
				case REGISTER:
					// Without a token, uid and profile, register is skipped and ret keeps a
					// non-success value, so the task returns Update_Fail.
					if (mUserInfo!=null && mAccessToken!=null&&mUid!=null)
						ret = register();
					break;
				case BSBIND:
					ret = bsBind();
					break;
				default:
					//未知的type
					return TypeError;
				}
				// The raw response code is kept for onPostExecute, which passes it on with the
				// result.
				rspCode = ret;
				if(ret!=null&&ret.equals("00000000"))
					return Update_OK;
			return Update_Fail;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Handler codes: non-registration results add 100, giving 202 on success and 203 on
			// failure; a successful registration adds 200, giving 302.
			if (type!=REGISTER)
				send.sendMsg(result+100, rspCode);
			else{
				if (result==Update_OK)
					send.sendMsg(result+200, rspCode);
				else{
					ResolvingErrCode err = new ResolvingErrCode(activity);
					err.dealRspCode(rspCode, true,"登录失败");
				}
			}
			// Dismissed on every path, including BSBIND, whose dialog was never shown.
			pDialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (type!=BSBIND){
				pDialog.show();
			}
				
		}
	}
}
