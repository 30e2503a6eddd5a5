/*
 * Downloads each feed entry's icon URL into ConfigInfo.getIconPath(), naming each file after its
 * URL, then posts PIC_OK with "00000000" once the loop ends.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.soap.HttpUtil;

import java.util.ArrayList;

public class DownPicThread extends Thread{

	private ArrayList<UserFeedInfo> mWbInfos;
	private Handler handler;
	private final int PIC_OK = 29;
	public DownPicThread(ArrayList<UserFeedInfo> mWbInfos ,Handler handler){
		this.mWbInfos = mWbInfos;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		for (UserFeedInfo info : mWbInfos) {
			String v8IcoUrl = info.getV8IcoUrl();
			// Entries with a null icon URL are skipped. The return value of each download is not
			// examined, so PIC_OK does not show whether any image arrived.
			if (v8IcoUrl!=null) {
				String fileName = FileDirectory.getFileNameByURL(v8IcoUrl);
				HttpUtil.downPic(v8IcoUrl, ConfigInfo.getIconPath(), fileName);
			}
		}
		SendMessage sendMessage = new SendMessage(handler);
		sendMessage.sendMsg(PIC_OK, "00000000");
	}
}
