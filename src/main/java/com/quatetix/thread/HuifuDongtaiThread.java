/*
 * Builds a HuifuDongtaiUtil from the given params in the constructor, then in run reads its
 * response code and reports through SendMessage: 9 for null, 14 for "00000000" and 15 otherwise.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.soap.HuifuDongtaiUtil;

public class HuifuDongtaiThread extends Thread {

	private HuifuDongtaiUtil mUtils;
	private SendMessage send;

	public HuifuDongtaiThread(String[] params, Handler handler) {
		super();
		mUtils = new HuifuDongtaiUtil(params);
		send = new SendMessage(handler);
	}

	@Override
	public void run() {
		super.run();

		String result = mUtils.getRspCode();

		if (result == null) {

			send.sendMsg(9, result);

		} else {
			if ("00000000".equals(result)) {

				send.sendMsg(14, result);

			} else {

				send.sendMsg(15, result);
			}
		}
	}

}
