/*
 * Logs the current user out on a background thread that has its own Looper. It first clears local
 * state in sequence: the user's file folder, the saved credentials and profile fields in
 * ConfigInfo and MyWbInfo, the share bindings and third-party tokens, cookies, the chat list and
 * push config, the download and message services, and the login values kept by Write2Sdcard. Only
 * then does LogoutUtils contact the server, so the local clearing happens whatever the server
 * answers. The result goes out through SendMessage as 1 on "00000000" and as 2 otherwise.
 */
package com.quatetix.thread;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bshare.BShare;
import com.quatetix.Constant;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.login.LogoutUtils;
import com.quatetix.chat.IMessageManageImpl;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.platformslogin.renren.RenrenTokenStore;
import com.weibo.net.SinaTokenStore;
import com.quatetix.platformslogin.sina.SinaWeiBo;
import com.quatetix.platformslogin.tencent.utils.TokenStore;
import com.quatetix.pushClient.PushBindUtil;
import com.quatetix.pushClient.PushClientConfigInfo;
import com.quatetix.quatetixWeb.QuatetixWebView;
import com.quatetix.service.DownloadService2;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.utils.Write2Sdcard;
import com.weibo.net.Utility;

public class LogoutThread extends Thread implements Constant {

	private Activity	activity;
	private SendMessage				send;

	public LogoutThread(Activity activity,Handler handler) {
		this.activity = activity;
		this.send = new SendMessage(handler);
	}

	@Override
	public void run() {
		super.run();
		Looper.prepare();

		// The folder path is built from the current V8Id, so this deletion has to come before
		// MyWbInfo.setV8Id("") below; once the id is emptied, the path no longer names this user's
		// folder.
		FileDirectory.deleteFileDir(ConfigInfo.getAppFilePath()
				+ MyWbInfo.getV8Id() + "/");

		// 退出登录 先清除 LoginInfo里面的东西 LOGIN_NAMe and LOGIN_PASSWORD

		ConfigInfo.setLoginName("");
		ConfigInfo.setLoginPassword("");
		ConfigInfo.setLoginPasswordMd5("");
		
		ConfigInfo.setNoNotice(false);
		
		//绑定邮箱 须清除 
		ConfigInfo.setemail("");

		MyWbInfo.setV8Id("");
		MyWbInfo.setV8Ico("");
		MyWbInfo.setHasImproved("");
		MyWbInfo.setV8Name("");
		MyWbInfo.setV8NickName("");
		MyWbInfo.setV8Desc("");
		MyWbInfo.setV8Sign("");
		MyWbInfo.setV8TrueName("");
		MyWbInfo.setUserRole("");

		// 清除分享记录
		ConfigInfo.setSinaBind(false);
		ConfigInfo.setTencentBind(false);
		ConfigInfo.setRenrenBind(false);
		ConfigInfo.setShareSet4Sina("");
		ConfigInfo.setShareSet4Tencent("");
		ConfigInfo.setShareSet4RenRen("");

		BShare.instance(activity).removeAllCredential(activity);
		

		SinaTokenStore.clear(activity);
		TokenStore.clear(activity);
		// Cookies
		new QuatetixWebView().destoryConnection();

		Utility.clearCookies(activity);

		new SinaWeiBo(activity, -1, null).endSession();

		ConfigInfo.getBind2Sina();
		ConfigInfo.setBind2Sina("");
		ConfigInfo.setSinaBind(false);

		ConfigInfo.getBind2Tencent();
		ConfigInfo.setBind2Tencent("");
		ConfigInfo.setTencentBind(false);

		ConfigInfo.setRenrenBind(false);
		ConfigInfo.setBind2Renren("");
		RenrenTokenStore.clear(activity);

		IMessageManageImpl.clearDHChatList();
		PushClientConfigInfo.clearConfig();
		TokenStore.clear(activity);
		ConfigInfo.setBind2Sina("");
		ConfigInfo.setSinaBind(false);
		ConfigInfo.setBind2Tencent("");
		ConfigInfo.setTencentBind(false);
		ConfigInfo.setRenrenBind(false);

		IMessageManageImpl.clearDHChatList();
		PushBindUtil.testUserUnbindDevice(PushBindUtil.getPushClientInstance());
		// 停止消息服务和更新服务
		Intent intentDown = new Intent();
		intentDown.setAction(DownloadService2.ServiceName);
		activity.stopService(intentDown);

		Intent intentMsg = new Intent();
		intentMsg.setAction(ConfigInfo.PULL_MESSAGE_NAME);
		activity.stopService(intentMsg);

		ConfigInfo.setTagLogin(1);// 退出登入要标志一下

		Write2Sdcard w2s = new Write2Sdcard();
		w2s.write("LOGIN_NAMe", "");
		w2s.write("LOGIN_PASSWORD", "");
		w2s.write("LOGIN_PASSWORD", "");

		String result = new LogoutUtils().logout();

		if ("00000000".equals(result)) {
			// 退出一次 TOkenID 就要更新
			TokenIdUtil.getTokenId();

			send.sendMsg(1, result);

		} else {
			send.sendMsg(2, result);

		}
		// Enters this thread's message loop, and nothing in this method quits the looper, so run
		// stays here until the looper is quit elsewhere.
		Looper.loop();
	}

}
