/*
 * Deletes one feed entry on a worker thread by passing its talkContentId to
 * WB_Delete4Utils.deleteFeed, then posts the result string to the Handler as Delete_Ok or
 * Delete_Fail.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.WB_Delete4Utils;
import com.quatetix.info.weiba.UserFeedInfo;

/**
 * 
* @ClassName: DeleteDongTaiThread
* @Description: 删除动态
 */
public class DeleteDongTaiThread extends Thread {

	private UserFeedInfo feedInfo = null;
	public static final int Net_Erro = 20;
	public static final int Delete_Ok = 21;
	public static final int Delete_Fail = 22;
	private Handler handler; 
	
	public DeleteDongTaiThread(UserFeedInfo feedInfo,Handler handler) {
		this.feedInfo = feedInfo;
		this.handler = handler;
	}

	@Override
	public void run() {
		SendMessage sendMessage = new SendMessage(handler);
		String talkContentId = feedInfo.getTalkContentId();
		String result = WB_Delete4Utils.deleteFeed(talkContentId);
		// A null result counts as failure, and only the exact string "00000000" counts as success.
		if(result!=null && result.equals("00000000")){
			sendMessage.sendMsg(Delete_Ok, result);
		}else{
			sendMessage.sendMsg(Delete_Fail, result);
		}
	}
	
	
}
