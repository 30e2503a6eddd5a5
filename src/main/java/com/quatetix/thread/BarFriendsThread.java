/*
 * Background thread that fetches bar friend info, saves it as BarFriendsInfoUtil.xml, and on
 * success runs the thumbnail download before telling the Handler.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.square.BarFriendsInfoUtil;
import com.quatetix.utils.ParseXmlFather;

/**
 * @ClassDesc 获取吧友信息的线程
 */
public class BarFriendsThread extends Thread {
	private final String TAG = "BarFriendsThread";
	/** 获取数据失败 */
	private final int UpdateBarFriends_Fail = 50;
	/** 获取数据成功 */
	private final int UpdateBarFriends_OK = 51;
	/** Handler对象 */
	private Handler handler;
	
	public BarFriendsThread(Handler handler) {
		super();
		this.handler = handler;
	}


	@Override
	public void run() {
		super.run();
		// Requests the range "0" to "35", both passed as strings. Message codes are 50 for failure
		// and 51 for success.
		ParseXmlFather pxf = new ParseXmlFather(BarFriendsInfoUtil.getHttpUrl(),
				BarFriendsInfoUtil.getSoapContent("0", "35"), BarFriendsInfoUtil.getFieDir(),
				"BarFriendsInfoUtil.xml", TAG);
		String repcode = pxf.parse();
		SendMessage sendMessage = new SendMessage(handler);
		if (repcode == null) {
			sendMessage.sendMsg(UpdateBarFriends_Fail, repcode);
		} else if ("00000000".equals(repcode)) {
			// 下载图片
			BarFriendsInfoUtil.downloadThumb(0);
			// Reached only for code 00000000, after downloadThumb(0) has returned on this thread.
			sendMessage.sendMsg(UpdateBarFriends_OK, repcode);
		} else {
			// 获取数据失败
			sendMessage.sendMsg(UpdateBarFriends_Fail, repcode);
		}
	}
}
