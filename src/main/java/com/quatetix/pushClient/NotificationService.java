/*
 * Starts a PushBindAccountThread on each service start, so the push binding runs off the main
 * thread. Binding to the service is not supported, so onBind returns null.
 */
package com.quatetix.pushClient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quatetix.log.LOG;
import com.quatetix.thread.PushBindAccountThread;

/**
 * 推送服务（action 为 ConfigInfo.NOTIFI_SERVICE_NAME，由 ServiceManager 启动）：
 * 每次启动时在后台线程把当前用户与本机设备绑定到推送服务器，服务器即可按用户名向本机推送。
 */
public class NotificationService extends Service {

	private static final String LOGTAG = "NotificationService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LOG.LOG(4, LOGTAG, "start push bind");
		// A new thread is created on every start, including repeated startService calls.
		new PushBindAccountThread().start();
	}
}
