/*
 * Runs the bind, unbind, register and site-link (BSBIND) requests for a Tencent Weibo account on
 * an AsyncTask. work stores the type, sets the progress text and starts UpdateInfoTask.
 * doInBackground picks bind, unbind or register; each returns the server rspCode, or "" after any
 * exception. onPostExecute turns that code into a handler message through SendMessage. bind and
 * register read the token and openid saved in TokenStore and fetch the user profile from the Weibo
 * user API before calling the server.
 */
package com.quatetix.platformslogin.tencent.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;

import com.quatetix.FileUtils.more.MoreBind2Utils;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.platformslogin.renren.RenrenUtil;
import com.quatetix.soap.ShoujiZhuceUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ResolvingErrCode;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;


import org.json.JSONObject;

/**
 * 腾讯微博账号与微吧之间的绑定、解绑、注册(登录)和站点通，在后台执行，
 * 结果通过 handler 返回：绑定/解绑/站点通 成功 102、失败 103（obj 为 rspCode）；注册成功 302，失败时提示错误。
 * 令牌和 openid 取自 TokenStore（由 TencentWeiBoAuthActivity 授权后保存）。
 */
public class TencentUtil {
	private Activity activity;
	private ProgressDialog pDialog;
	private SendMessage send;

	private final int Update_OK = 102;
	private final int Update_Fail = 103;

	private final int TypeError = 103;

	public static final int BIND = 1;
	public static final int UNBIND = 2;
	public static final int REGISTER = 3;
	public static final int BSBIND = 4;
	public static final String CLIENT_ID = "YOUR_TENCENT_APP_KEY";
	public static final String REDIRECT_URI = "YOUR_TENCENT_REDIRECT_URI";
	private static final String OAUTH_VERSION = "2.a";
	/** 腾讯平台在服务器上的编号 */
	private static final String PLATFORM_ID = XHRD_CONSTANT.Tencent_Platform + "";
	/**
	 * Both fields are shared between work and the task. A second work call before the first task
	 * finishes replaces type, which onPreExecute and onPostExecute read.
	 */
	private String rspCode = null;
	private int type;

	public TencentUtil(Activity act, Handler handler) {
		this.activity = act;
		pDialog = new ProgressDialog(activity);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		send = new SendMessage(handler);
	}

	/**
	 * 用保存的令牌取腾讯账号资料（name 账号、nick 昵称、sex 1男2女、head 头像）
	 */
	private JSONObject getUserInfo(String accessToken, String openId) throws Exception {
		OAuthV2 oAuth = new OAuthV2(REDIRECT_URI);
		oAuth.setClientId(CLIENT_ID);
		oAuth.setAccessToken(accessToken);
		oAuth.setOpenid(openId);
		String json = new UserAPI(OAUTH_VERSION).info(oAuth, "json");
		// Only the "data" object is returned. A reply without it makes getJSONObject throw, which
		// the callers catch and turn into a "" result.
		return new JSONObject(json).getJSONObject("data");
	}

	// 绑定 isSendOutLink 为 null 时普通绑定，为 "1" 时站点通
	private String bind(String isSendOutLink) {
		String ret = "";
		try {
			String[] info = TokenStore.fetch(activity);
			String accessToken = info[0];
			String openId = info[1];
			// optString gives "" when the profile has no name, and that empty name is sent and
			// saved as it is.
			String name = getUserInfo(accessToken, openId).optString("name");
			MoreBind2Utils util = new MoreBind2Utils(PLATFORM_ID, openId, accessToken, null,
					XHRD_CONSTANT.BIND, isSendOutLink, openId, name);
			ret = util.bind2Platform();
			// Only the "00000000" reply marks the account bound and saves the name in ConfigInfo.
			// Any other code, or "" after an exception, leaves the saved state untouched.
			if ("00000000".equals(ret)) {
				ConfigInfo.setTencentBind(true);
				ConfigInfo.setBind2Tencent(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// 注册
	private String register() {
		String ret = "";
		try {
			String[] info = TokenStore.fetch(activity);
			String accessToken = info[0];
			String openId = info[1];
			JSONObject user = getUserInfo(accessToken, openId);
			String screenName = user.optString("nick"); // 昵称
			String sex = user.optString("sex");
			String headUrl = user.optString("head"); // 头像 url
			// The login name is derived from the openid, so openid "abc" gives "tencent_abc", and
			// the same Tencent account always maps to the same login name.
			String loginName = "tencent_" + openId; // 账户名
			// A fresh password is generated here. Only its MD5 from ConfigInfo.getPassWordMd5 is
			// sent, and both forms are saved after a successful reply.
			String usePassword = RenrenUtil.newPassword(); // 密码
			String STMCA = ConfigInfo.getPassWordMd5(usePassword);

			String strarr0[] = { "loginName", "trueName", "petName", "password", "loginType",
					"referrer", "nomalAuthCode", "sex", "v8Name", "otherplatformId",
					"otherplatformUid", "accessToken", "v8Ico", "openId" };// sex M男 W女 password：为md5值
			// Values line up by index with strarr0. sex "1" maps to "M", and any other value,
			// including "" for a missing field, maps to "W".
			String strarr1[] = { loginName, screenName, screenName, STMCA, "U", "", "",
					sex.equals("1") ? "M" : "W", screenName, PLATFORM_ID, openId, accessToken,
					headUrl, openId };
			ShoujiZhuceUtil util = new ShoujiZhuceUtil(strarr0, strarr1);
			ret = util.getRegisterRsp();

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

	// 解绑
	private String unbind() {
		String ret = "";
		try {
			// Unbinding sends only the platform id and the UNBIND action and never reads
			// TokenStore, so it runs even when no token is saved.
			MoreBind2Utils util = new MoreBind2Utils(PLATFORM_ID, null, null, null, XHRD_CONSTANT.UNBIND, null,
					null, null);
			ret = util.bind2Platform();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void work(int type) {
		// type is kept in the field because onPreExecute and onPostExecute read it. BSBIND sets no
		// message because its dialog is never shown.
		this.type = type;
		switch (type) {
		case BIND:
			pDialog.setMessage("正在获取腾讯微博账号信息,绑定到微吧...");
			break;
		case UNBIND:
			pDialog.setMessage("正在解除腾讯微博账号绑定...");
			break;
		case REGISTER:
			pDialog.setMessage("正在获取腾讯微博账号信息,登录到微吧...");
			break;
		default:
			break;
		}
		new UpdateInfoTask().execute(type);
	}

	private class UpdateInfoTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {
			String ret = "";
			switch (arg0[0]) {
			case BIND:
				ret = bind(null);
				break;
			case UNBIND:
				ret = unbind();
				break;
			case REGISTER:
				ret = register();
				break;
			case BSBIND:
				ret = bind("1");
				break;
			default:
				// 未知的type
				return TypeError;
			}
			// Only the four known types reach this point; an unknown type returns TypeError before
			// rspCode is set. A null or "" ret gives Update_Fail, so a bind that failed with ""
			// sends 103 with obj "".
			rspCode = ret;
			if (ret != null && ret.equals("00000000"))
				return Update_OK;
			return Update_Fail;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (type != REGISTER)
				send.sendMsg(result, rspCode);
			else {
				// A successful register is reported as 102 + 200 = 302, which keeps it apart from
				// bind results. A failed register sends no message and instead shows the error for
				// rspCode through ResolvingErrCode.
				if (result == Update_OK)
					send.sendMsg(result + 200, rspCode);
				else {
					ResolvingErrCode err = new ResolvingErrCode(activity);
					err.dealRspCode(rspCode, true, "登录失败");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 站点通不显示进度框
			if (type != BSBIND) {
				pDialog.show();
			}
		}
	}
}
