/*
 * Posts a status bar notification that sums up the friend request, comment reply and @ counts kept
 * in ConfigInfo. Building a Notifier posts it at once, and tapping it opens
 * InformationCentreActivity.
 */
package com.quatetix.pushClient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.view.more.InformationCentreActivity;

/**
 * 消息提醒通知：创建时在状态栏发出一条通知（提醒设置里开着推送消息提醒时），内容为好友请求、
 * 评论回复和@我的数量，点击打开消息中心（InformationCentreActivity）
 */
public class Notifier {

	/**
	 * 通知ID，新的提醒替换上一条
	 */
	public static final int NOTIFICATION_ID = 10002;

	public Notifier(Context context) {
		notify(context);
	}

	private String getCount(String count) {
		// A missing or empty count is shown as "0", so the text always carries three numbers.
		return (count == null || count.equals("")) ? "0" : count;
	}

	private void notify(Context context) {
		// 提醒设置（NotifySetActivity）里关了推送消息提醒时不发通知，数量照样记着
		if (!context.getSharedPreferences("set_notify", 0).getBoolean("is_tuishong_notify", true)) {
			return;
		}
		String text = "好友请求" + getCount(ConfigInfo.getFriendAppCount()) + "条，评论回复"
				+ getCount(ConfigInfo.getFeedReCount()) + "条，@我的"
				+ getCount(ConfigInfo.getFeedAtCount()) + "条";

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, InformationCentreActivity.class);
		// 从服务中启动界面需要 NEW_TASK
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and updates it rather
		// than creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification();
		notification.icon = R.drawable.icon_notify;
		notification.tickerText = "您有新的消息提醒";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification from the status bar when it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, "消息提醒", text, contentIntent);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
