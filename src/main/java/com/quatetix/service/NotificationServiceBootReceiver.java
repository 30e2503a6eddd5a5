/*
 * Receives a broadcast and takes no action, since onReceive has an empty body.
 */
package com.quatetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机广播接收器
 * 
 */
public class NotificationServiceBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
