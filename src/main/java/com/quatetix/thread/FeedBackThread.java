/*
 * Uploads the feedback text through a WB_ErrorUpUtil built in run with type "M", then reports
 * through SendMessage: 9 for a null response code, 18 for "00000000" and 19 otherwise.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.soap.WB_ErrorUpUtil;

public class FeedBackThread extends Thread {

	private String msg;
	private SendMessage send;

	public FeedBackThread(String msg, Handler handler) {
		super();
		this.msg = msg;
		send = new SendMessage(handler);
	}

	@Override
	public void run() {
		super.run();
		String result = new WB_ErrorUpUtil("M", msg).getRspCode();

		if (result == null) {

			send.sendMsg(9, result);

		} else {
			if (result.equals("00000000")) {

				send.sendMsg(18, result);

			} else {

				send.sendMsg(19, result);
			}
		}
	}

}
