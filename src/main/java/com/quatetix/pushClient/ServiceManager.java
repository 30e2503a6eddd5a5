/*
 * Starts NotificationService with an intent that carries the configured action but names the
 * service class directly.
 */
package com.quatetix.pushClient;

import android.content.Context;
import android.content.Intent;

import com.quatetix.config.ConfigInfo;

/**
 * 推送服务管理：启动/停止推送服务 NotificationService（action 为 ConfigInfo.NOTIFI_SERVICE_NAME）
 */
public class ServiceManager {

	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	/**
	 * 启动推送服务
	 */
	public void startService() {
		Intent intent = new Intent(ConfigInfo.NOTIFI_SERVICE_NAME);
		// setClass makes the intent explicit, so the service is found by class and the action only
		// travels along.
		intent.setClass(context, NotificationService.class);
		context.startService(intent);
	}
}
