/*
 * Starts the app's background services after a successful login and tears them down on exit.
 * Services are addressed by action strings, so start and stop must use the same action constants.
 * onOut also broadcasts an exit intent so every open screen can finish itself.
 */
package com.quatetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quatetix.config.ConfigInfo;
import com.quatetix.pushClient.ServiceManager;
import com.quatetix.service.DownloadService2;

/**
 * 登录成功后启动后台服务，退出程序时停止它们。
 */
public class StartAndEnd {

	/**
	 * 登录成功：启动消息提醒服务、下载服务（继续等待中的下载任务）、推送服务，并绑定推送账号
	 */
	public void onLoginOK(Context context) {
		// 定时拉取消息提醒
		Intent intentMsg = new Intent();
		intentMsg.setAction(ConfigInfo.PULL_MESSAGE_NAME);
		context.startService(intentMsg);

		// 启动整个下载任务（tag 3）
		Intent intentDown = new Intent();
		intentDown.setAction(DownloadService2.ServiceName);
		// The "tag" extra set to 3 is what DownloadService2 reads to choose which work to run on
		// this start.
		intentDown.putExtra("tag", 3);
		context.startService(intentDown);

		// 推送服务（启动时绑定推送账号）
		new ServiceManager(context).startService();
	}

	/**
	 * 退出程序：停止后台服务，关闭所有界面，并结束调用线程的消息循环（ExitThread在Looper.loop()返回后才结束进程）
	 */
	public void onOut(Activity activity) {
		Intent intentDown = new Intent();
		intentDown.setAction(DownloadService2.ServiceName);
		activity.stopService(intentDown);

		Intent intentMsg = new Intent();
		intentMsg.setAction(ConfigInfo.PULL_MESSAGE_NAME);
		activity.stopService(intentMsg);

		Intent intentPush = new Intent();
		// The push service is started through ServiceManager but stopped here by its action name,
		// so NOTIFI_SERVICE_NAME must match the service that ServiceManager launches.
		intentPush.setAction(ConfigInfo.NOTIFI_SERVICE_NAME);
		activity.stopService(intentPush);

		// 所有 MyActivity 收到后 finish
		activity.sendBroadcast(new Intent(activity.getPackageName() + ".ExitListenerReceiver"));

		Looper looper = Looper.myLooper();
		// The main looper is never quit, since that would stop the UI thread. Only a looper
		// belonging to a background caller thread is ended; when the caller has no looper, nothing
		// happens.
		if (looper != null && looper != Looper.getMainLooper()) {
			looper.quit();
		}
	}
}
