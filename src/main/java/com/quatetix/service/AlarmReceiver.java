/*
 * On an alarm broadcast, reads the courses stored for today's weekday from SQLite and, if any are
 * non-empty, posts a sound notification listing them that opens Course_SRanking_Activity with the
 * list as the "course" extra.
 */
package com.quatetix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorlador.edu.R;
import com.quatetix.utils.DB.SqliteHelper;
import com.quatetix.view.study.Course_SRanking_Activity;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * 获取课程
	 * @param courseList 课程
	 * @return
	 */
	private String getCourse(ArrayList<String> courseList) {
		// Joins non-empty names with a trailing comma, e.g. ["Math", "", "Art"] gives "Math,Art,";
		// an empty or all-empty list gives "", which suppresses the notification.
		String courses = "";
		for (String course : courseList) {
			if (null != course && !TextUtils.isEmpty(course)) {
				courses = courses + course + ",";
			}
		}
		return courses;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		int dateOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// 查询当前星期数据的课表
		SqliteHelper forWeek = new SqliteHelper(context);
		ArrayList<String> courseList = forWeek.selectCourseForWeek(dateOfWeek);
		String course = getCourse(courseList);
		if (!TextUtils.isEmpty(course)) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent newIntent = new Intent(context, Course_SRanking_Activity.class);
			newIntent.putExtra("course", course);
			// Needed because the activity is started from a receiver context, not from an
			// activity.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
			// the notification always carries today's list.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification();
			notification.icon = R.drawable.icon_notify;
			notification.tickerText = "课程名称:" + course;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(context, "课程表", "课程名称:"+course,
					contentIntent);
			// A fixed id of 0 makes each new alarm replace the previous course notification rather
			// than stack.
			notificationManager.notify(0, notification);
		}
	}
}
