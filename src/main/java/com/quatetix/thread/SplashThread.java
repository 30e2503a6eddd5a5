/*
 * Runs at startup to make sure a token id exists, then tries an automatic login with the saved
 * login name and MD5 password. It records the outcome with ConfigInfo.setTagLogin and posts 50000,
 * 50001 or 50002 to the handler. setHandler must be called before start(), or the result is only
 * logged.
 */
package com.quatetix.thread;

import android.os.Handler;
import android.os.Message;

import com.quatetix.config.ConfigInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.soap.WB_LoginUtil;

public class SplashThread extends Thread {
	private static final String LOGTAG = "SplashThread";
	private Handler handler;
	private static final int LOGIN_OK = 50000;
	private static final int NETWORK_ERROR = 50001;
	private static final int LOGIN_FAIL = 50002;

	@Override
	public void run() {
		super.run();
		// Fetches a token only when none is stored or it is empty; the fetch result is not checked
		// and the login step runs either way.
		if (ConfigInfo.getTokenId() == null || ConfigInfo.getTokenId().equals(
				"")) {
			TokenIdUtil.getTokenId();
		}
		String loginName = ConfigInfo.getLoginName();
		if (loginName != null && !loginName.equals("")) {
			LOG.LOG(4, LOGTAG, "the loginName is " + ConfigInfo.getLoginName());
			String[] tags = new String[] { "loginName", "password" };
			String[] values = new String[] { ConfigInfo.getLoginName(),
					ConfigInfo.getLoginPasswordMd5() };
			WB_LoginUtil utils = new WB_LoginUtil(tags, values);
			String message = utils.getLoginRsp(null);
			// Tag 0 means logged in and 1 means not; a null reply counts as a network error, while
			// any other code counts as a login failure.
			if ("00000000".equals(message)) {
				ConfigInfo.setTagLogin(0);
				sendMsg(LOGIN_OK, message);
			} else {
				ConfigInfo.setTagLogin(1);
				if (message == null) {
					sendMsg(NETWORK_ERROR, message);
				} else {
					sendMsg(LOGIN_FAIL, message);
				}
			}
		} else {
			// With no saved login name, LOGIN_FAIL is posted with a null obj and the login tag is
			// left unchanged.
			sendMsg(LOGIN_FAIL, null);
		}
	}

	/**
	 * Builds a plain Message carrying the code and the raw response string; without a handler the
	 * message is dropped.
	 */
	private void sendMsg(int what, String obj) {
		if (handler == null) {
			LOG.LOG(4, LOGTAG, "未设置handler");
			return;
		}
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
