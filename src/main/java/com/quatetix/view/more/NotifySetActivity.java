/*
 * Lets the user turn two reminders on or off, stores them as booleans in the set_notify
 * preferences, and keeps a weekly AlarmManager broadcast to AlarmReceiver in step with the course
 * option. onCreate builds the header and bottom bar, then the no-argument findViewById binds the
 * rows and restores both checkboxes, which default to on. It also re-arms the alarm when the
 * course option is on. Tapping a row flips its checkbox and saves it; the course row goes through
 * setNotify, which both schedules or cancels the alarm and saves the flag.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlador.edu.R;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.service.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 消息通知设置
 */ 
public class NotifySetActivity extends MyActivity implements View.OnClickListener {

	/* 提醒通知栏目 */
	private RelativeLayout tuishong_notify_rl;
	private RelativeLayout course_notify_rl;

	/* 每个通知选项的勾选 */
	private CheckBox tuishong_notify_cb;
	private CheckBox cours_notify_cb;

	private Activity activity;
	
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_selector,
			 R.drawable.menu_study_selector,
			  R.drawable.menu_mine_selector,
			 R.drawable.menu_stillmore_xz };

	/**
	 * 绑定控件
	 */
	private void findViewById() {
		// Clicks are taken on the rows, not the checkboxes, so onClick flips the matching checkbox
		// itself.
		tuishong_notify_rl = (RelativeLayout) findViewById(R.id.tuishong_notify_rl);
		course_notify_rl = (RelativeLayout) findViewById(R.id.course_notify_rl);

		tuishong_notify_rl.setOnClickListener(this);
		course_notify_rl.setOnClickListener(this);

		tuishong_notify_cb = (CheckBox) findViewById(R.id.tuishong_notify_cb);
		cours_notify_cb = (CheckBox) findViewById(R.id.cours_notify_cb);

		SharedPreferences options = getSharedPreferences("set_notify", 0);
		boolean is_cours_notify = options.getBoolean("is_cours_notify", true);
		boolean is_tuishong_notify = options.getBoolean("is_tuishong_notify", true);
		
		//课程通知设置提醒
		if (is_cours_notify) {
			// Arming again on every open reschedules the alarm for the coming Saturday;
			// AlarmManager replaces an alarm that was set with an equal PendingIntent.
			cours_notify_cb.setChecked(true);
			setNotify();
		} else {
			cours_notify_cb.setChecked(false);
		}
		
		if (is_tuishong_notify) {
			tuishong_notify_cb.setChecked(true);
		} else {
			tuishong_notify_cb.setChecked(false);
		}
	}

	/**
	 * 按勾选状态设置或取消继续学习的定时提醒，并保存该选项。
	 */
	private void setNotify() {
		// 每周六的20:00提示一次继续学习
		SharedPreferences options = getSharedPreferences("set_notify", 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		calendar.set(Calendar.HOUR_OF_DAY, 20);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Example: opened on a Saturday at 21:00, the computed Saturday 20:00 is already past, so
		// seven days are added; opened on a Saturday at 19:00, that day's 20:00 is kept.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			// 本周的时间已过，改为下周六
			calendar.add(Calendar.DAY_OF_YEAR, 7);
		}

		Intent i = new Intent(activity, AlarmReceiver.class);
		// The same intent and request code 0 are used for both set and cancel, so cancel matches
		// the PendingIntent that set registered.
		PendingIntent pi = PendingIntent.getBroadcast(activity, 0, i, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The checkbox, already set by the caller, decides both the alarm and the saved flag.
		if (cours_notify_cb.isChecked()) {
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
			options.edit().putBoolean("is_cours_notify", true).commit();
		} else {
			am.cancel(pi);
			options.edit().putBoolean("is_cours_notify", false).commit();
		}
	}

	public void onClick(View v) {
		SharedPreferences options = getSharedPreferences("set_notify", 0);
		switch (v.getId()) {
		case R.id.tuishong_notify_rl:
			boolean checked1 = tuishong_notify_cb.isChecked();
			tuishong_notify_cb.setChecked(!checked1);
			// The checkbox is flipped before saving, so the stored value matches what is now
			// shown.
			if (tuishong_notify_cb.isChecked())
				options.edit().putBoolean("is_tuishong_notify", true).commit();
			else
				options.edit().putBoolean("is_tuishong_notify", false).commit();
			break;
		case R.id.course_notify_rl:
			boolean checked22 = cours_notify_cb.isChecked();
			cours_notify_cb.setChecked(!checked22);
			setNotify();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notify_set_activity);
		
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		HeadView headView = new HeadView(this,"提醒设置", 10, null);
		head.addView(headView.getView());

		for(int i = 0; i < 4; i++){
			BottomViewInfo one= new BottomViewInfo();
			one.setIcoSelector(selector[i]);
			one.setId(id[i]);
			infos.add(one);
		}

		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(this, infos);
		bottom.addView(bottomView.getView());

		// Must follow setContentView, because it looks up views from that layout.
		findViewById();

		super.onCreate(savedInstanceState);
	}

}
