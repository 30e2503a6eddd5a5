/*
 * Fetches the current login's v8 info for the given id through MyWb_BasicInfoUtils and posts 94 on
 * no response, 115 on "00000000" and 116 on any other code.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.soap.MyWb_BasicInfoUtils;

/**
 * 学霸登录时更新最新v8数据
 * 
 */
public class UpdateV8InfoThread extends Thread {
	private SendMessage send;
	private MyWb_BasicInfoUtils mMyWbInfoUtils;

	public UpdateV8InfoThread(String v8Id, Handler handler) {
		mMyWbInfoUtils = new MyWb_BasicInfoUtils(v8Id);
		send = new SendMessage(handler);
	}

	@Override
	public void run() {
		super.run();
		String rsp = mMyWbInfoUtils.getCurrentLoginV8Info();
		if (rsp == null) {
			send.sendMsg(94, rsp);
		}else if("00000000".equals(rsp)){
			send.sendMsg(115, rsp);
		}else {
			send.sendMsg(116, rsp);
		}
	}
}
