/*
 * Reads the response code from a prepared Act_FabiaoZhengJiUtil on this background thread and
 * reports it through SendMessage: what 9 when the code is null, 10 for "00000000" and 11 for any
 * other code, with the code as payload.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.soap.Act_FabiaoZhengJiUtil;

public class FaBuZhengJiThread extends Thread {

	private Act_FabiaoZhengJiUtil mFBZJUtil;
	private Handler               handler;

	public FaBuZhengJiThread(Act_FabiaoZhengJiUtil mFBZJUtil, Handler handler) {
		super();
		this.mFBZJUtil = mFBZJUtil;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();

		String result = mFBZJUtil.getRspCode();

		SendMessage send = new SendMessage(handler);
		if (result == null) {

			send.sendMsg(9, result);

		} else {
			if ("00000000".equals(result)) {

				send.sendMsg(10, result);

			} else {
				send.sendMsg(11, result);
				;
			}
		}
	}
}
