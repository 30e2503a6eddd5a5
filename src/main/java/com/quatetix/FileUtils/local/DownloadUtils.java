/*
 * Refreshes the download list on a new thread so the caller is not blocked. When the refreshed
 * list holds at least one item, it broadcasts an intent so receivers can reload the list.
 */
package com.quatetix.FileUtils.local;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quatetix.info.ContentInfo;
import com.quatetix.log.LOG;

import java.util.ArrayList;

public class DownloadUtils {
	private final String LogTag = "DownloadUtils";
	private Context context;

	public DownloadUtils(Context context) {
		this.context = context;
	}

	/**
	 * 启动线程更新下载列表
	 */
	public void download(){
		new UpdateDownloadListThread().start();
	}
	
	private class UpdateDownloadListThread extends Thread{
		@Override
		public void run() {
			super.run();
		
			ArrayList<ContentInfo> downloadList = DownloadListInfoUtils.getDownloadList(context);
			
			if(downloadList == null)
			{
				LOG.LOG(Log.INFO,LogTag,"更新下载列表失败！");
			}
			else if(downloadList.size() == 0)
			{
				LOG.LOG(Log.INFO,LogTag,"当前下载列表为空！");
			}
			else {
				sendBroadCastToRefreshDownloadList();
				LOG.LOG(Log.INFO,LogTag,"更新下载列表成功！");
			}
		}
	}
	
	private void sendBroadCastToRefreshDownloadList(){
		
		// The action is the package name plus ".RefreshReceiver"; a null or empty list sends no
		// broadcast.
		Intent intent = new Intent(context.getPackageName()+".RefreshReceiver");
		context.sendBroadcast(intent);
	}
}
