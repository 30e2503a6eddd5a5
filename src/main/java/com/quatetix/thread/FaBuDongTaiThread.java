/*
 * Reads the response code from a prepared WB_FabiaoDongtaiUtil on this background thread and
 * reports it through SendMessage: what 9 when the code is null, 10 for "00000000" and 11 for any
 * other code, with the code as payload.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.soap.WB_FabiaoDongtaiUtil;

public class FaBuDongTaiThread extends Thread {

	private WB_FabiaoDongtaiUtil	mFBDtUtil;

	private Handler					handler;

	public FaBuDongTaiThread(WB_FabiaoDongtaiUtil mFBDtUtil, Handler handler) {
		super();
		this.mFBDtUtil = mFBDtUtil;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		
		String result = mFBDtUtil.getRspCode();

		SendMessage send = new SendMessage(handler);
		if (result == null) {

			send.sendMsg(9, result);

		} else {
			if ("00000000".equals(result)) {

				send.sendMsg(10, result);

			} else {

				send.sendMsg(11, result);;
			}
		}
	}

}
