/*
 * Reads the response code from a prepared TianjiaLiuyanUtil on this thread and reports it through
 * SendMessage: 9 when null, 16 for "00000000" and 17 for any other code.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.soap.TianjiaLiuyanUtil;

public class LiuyanThread extends Thread {

	private TianjiaLiuyanUtil	mUtils;

	private SendMessage				send;

	public LiuyanThread(TianjiaLiuyanUtil mUtils, Handler handler) {
		super();
		this.mUtils = mUtils;
		this.send = new SendMessage(handler);
	}

	@Override
	public void run() {
		super.run();
		String result = mUtils.getRspCode();
		if (result == null) {
			send.sendMsg(9, result);
		} else {
			if (result.equals("00000000")) {
				send.sendMsg(16, result);
			} else {
				send.sendMsg(17, result);
			}
		}
	}

}
