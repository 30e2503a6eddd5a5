/*
 * Runs the Sina Weibo authorize flow and then one server call chosen by type. author calls
 * weibo.authorize, and AuthDialogListener.onComplete saves the token, uid and expiry into fields
 * and into SinaTokenStore. work then shows a progress dialog, except for REAUTH, and starts
 * UpdateInfoTask. Its background step registers or binds using those fields. onPostExecute
 * dismisses the dialog and reports to the handler or shows an error.
 */
package com.quatetix.platformslogin.sina;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.quatetix.FileUtils.more.MoreBind2Utils;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.platformslogin.renren.RenrenUtil;
import com.quatetix.soap.ShoujiZhuceUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ResolvingErrCode;
import com.weibo.net.SinaTokenStore;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboParameters;


import org.json.JSONObject;

/**
 * 新浪微博授权及之后的操作：登录(1，用新浪账号注册/登录微吧)、绑定(3)、重新授权(4，令牌过期后向服务器刷新令牌)、
 * 注销(-1)。授权后在后台提交服务器，结果通过 handler 返回：登录成功 302，失败时提示错误；
 * 绑定成功 15，失败 16（obj 为 rspCode），网络错误 22。
 */
public class SinaWeiBo {

	public static final int LOGIN = 1;
	public static final int BIND = 3;
	public static final int REAUTH = 4;
	public static final int LOGOUT = -1;

	private static final int BindOK = 15;
	private static final int BindFail = 16;
	private static final int Net_Error = 22;
	private static final int Register_OK = 302;

	/** 新浪平台在服务器上的编号 */
	private static final String PLATFORM_ID = XHRD_CONSTANT.Sina_Platform + "";

	private Activity activity;
	/**
	 * type is read when the server call starts and again when its result arrives, so changing it
	 * in between changes how the result is reported.
	 */
	private int type;
	private Handler handler;
	private Weibo weibo;
	private ProgressDialog pDialog;

	private String mAccessToken;
	private String mUid;
	/** 令牌到期时间（毫秒），0 表示不过期 */
	private String mEffectiveTime;

	public SinaWeiBo(Activity act, int type, Handler handler) {
		this.activity = act;
		this.type = type;
		this.handler = handler;
		// The Weibo instance comes from Weibo.getInstance, and the token it holds is what
		// getUserInfo sends.
		this.weibo = Weibo.getInstance(act);
	}

	/**
	 * 授权，之后按构造时的类型登录或更新绑定
	 */
	public void author() {
		weibo.authorize(activity, new AuthDialogListener());
	}

	/**
	 * 授权并绑定到新浪微博
	 */
	public void bind2Sina() {
		// Overrides the type given to the constructor, so later authorizations on this object also
		// bind.
		type = BIND;
		author();
	}

	/**
	 * 注销：丢弃当前令牌
	 */
	public void endSession() {
		weibo.setAccessToken(null);
	}

	private class AuthDialogListener implements WeiboDialogListener {
		public void onComplete(Bundle values) {
			mAccessToken = values.getString("access_token");
			mUid = values.getString("uid");
			String expiresIn = values.getString("expires_in");
			// An expires_in that is missing, not a number or not positive leaves 0. For example,
			// "3600" gives the current time plus 3,600,000 ms.
			long effectiveTime = 0;
			try {
				long seconds = Long.parseLong(expiresIn);
				if (seconds > 0) {
					effectiveTime = System.currentTimeMillis() + seconds * 1000;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mEffectiveTime = String.valueOf(effectiveTime);
			SinaTokenStore.store(activity, mAccessToken, mEffectiveTime);
			ConfigInfo.setSinaUId(mUid);
			// Must run after the fields above are set, because the background task reads them.
			work();
		}
	}

	private void work() {
		if (type != REAUTH) {
			pDialog = new ProgressDialog(activity);
			// The no-title feature is requested before show, while the dialog window is still
			// being set up.
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (type == LOGIN) {
				pDialog.setMessage("正在获取新浪微博账号信息,登录到微吧...");
			} else {
				pDialog.setMessage("正在获取新浪微博账号信息,绑定到微吧...");
			}
			pDialog.show();
		}
		new UpdateInfoTask().execute(type);
	}

	/**
	 * 取新浪账号资料（昵称、性别、头像）
	 */
	private JSONObject getUserInfo() throws Exception {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", mUid);
		// The request uses the token stored in the Weibo instance, not mAccessToken.
		String json = weibo.request(activity, Weibo.SERVER + "users/show.json", params, "GET",
				weibo.getAccessToken());
		return new JSONObject(json);
	}

	// 绑定；重新授权时 operation 为刷新令牌
	private String bind(String operation) {
		// Stays null when any step throws, and onPostExecute reports null as Net_Error.
		String ret = null;
		try {
			String name = getUserInfo().optString("screen_name");
			MoreBind2Utils util = new MoreBind2Utils(PLATFORM_ID, mUid, mAccessToken, mEffectiveTime,
					operation, null, "", name);
			ret = util.bind2Platform();
			// Only a "00000000" response marks Sina as bound and stores the screen name.
			if ("00000000".equals(ret)) {
				ConfigInfo.setSinaBind(true);
				ConfigInfo.setBind2Sina(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// 注册（已注册的新浪账号即登录）
	private String register() {
		// Starts as "" rather than null, so a failure before the request reaches the login error
		// path with an empty code.
		String ret = "";
		try {
			JSONObject user = getUserInfo();
			String screenName = user.optString("screen_name"); // 昵称
			String sex = user.optString("gender"); // m 男 f 女
			String headUrl = user.optString("profile_image_url"); // 头像 url
			// A uid "123" yields the account "sina_123".
			String loginName = "sina_" + mUid; // 账户名
			String usePassword = RenrenUtil.newPassword(); // 密码
			String STMCA = ConfigInfo.getPassWordMd5(usePassword);

			String strarr0[] = { "loginName", "trueName", "petName", "password", "loginType",
					"referrer", "nomalAuthCode", "sex", "v8Name", "otherplatformId",
					"otherplatformUid", "accessToken", "v8Ico", "openId" };// sex M男 W女 password：为md5值
			// Values line up with strarr0 by position. Sina's "m" maps to "M", and every other
			// gender, including an empty one, maps to "W".
			String strarr1[] = { loginName, screenName, screenName, STMCA, "U", "", "",
					sex.equals("m") ? "M" : "W", screenName, PLATFORM_ID, mUid, mAccessToken,
					headUrl, "" };
			ShoujiZhuceUtil util = new ShoujiZhuceUtil(strarr0, strarr1);
			ret = util.getRegisterRsp();

			// The generated password and its hash are saved only when registration returns
			// "00000000".
			if (ret != null && ret.equals("00000000")) {
				ConfigInfo.setLoginPassword(usePassword);
				ConfigInfo.setLoginPasswordMd5(STMCA);
				ConfigInfo.setLoginByOtherPlatform(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private class UpdateInfoTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... arg0) {
			if (arg0[0] == LOGIN) {
				return register();
			} else if (arg0[0] == REAUTH) {
				return bind(XHRD_CONSTANT.REFRESHTOKEN);
			}
			return bind(XHRD_CONSTANT.BIND);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String rspCode = result;
			if (pDialog != null) {
				pDialog.dismiss();
			}
			// A LOGIN result does not check whether handler is null. Any other code, including
			// null, goes to ResolvingErrCode.
			if (type == LOGIN) {
				if ("00000000".equals(rspCode)) {
					new SendMessage(handler).sendMsg(Register_OK, rspCode);
				} else {
					ResolvingErrCode err = new ResolvingErrCode(activity);
					err.dealRspCode(rspCode, true, "登录失败");
				}
			} else if (handler != null) {
				SendMessage send = new SendMessage(handler);
				// Null means bind threw. A non-null code other than "00000000" is passed on as
				// BindFail's obj.
				if (rspCode == null) {
					send.sendMsg(Net_Error, rspCode);
				} else if (rspCode.equals("00000000")) {
					send.sendMsg(BindOK, rspCode);
				} else {
					send.sendMsg(BindFail, rspCode);
				}
			}
		}
	}
}
