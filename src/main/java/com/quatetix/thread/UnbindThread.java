/*
 * Asks the server, through MoreBind2Utils with the operation value "4", to unbind the account from
 * one platform. It then posts 20 on "00000000", 21 on any other code and 22 when no response comes
 * back. sendMsg uses the handler without a null check, so setHandler must be called before
 * start().
 */
package com.quatetix.thread;

import android.os.Handler;
import android.os.Message;

import com.quatetix.FileUtils.more.MoreBind2Utils;

public class UnbindThread extends Thread {
	private static final int Unbind_OK = 20;
	private static final int Unbind_Fail = 21;
	private static final int Net_Error = 22;
	private Handler handler;
	private String platformId;

	public UnbindThread(String platformId) {
		this.platformId = platformId;
	}

	private void sendMsg(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public void run() {
		super.run();
		// Only the platform id and "4" are supplied; every other request field is null.
		MoreBind2Utils utils = new MoreBind2Utils(platformId, null, null, null,
				"4", null, null, null);
		String result = utils.bind2Platform();
		if (result == null) {
			sendMsg(Net_Error, result);
		} else if (result.equals("00000000")) {
			sendMsg(Unbind_OK, result);
		} else {
			sendMsg(Unbind_Fail, result);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
