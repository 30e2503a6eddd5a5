/*
 * Runs StartAndEnd.onOut for the given activity on a thread with its own Looper, and only after
 * Looper.loop returns, once that looper is quit, asks ActivityManager to restart the app's
 * package.
 */
package com.quatetix.thread;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.quatetix.config.MyApplication;
import com.quatetix.utils.StartAndEnd;

public class ExitThread extends Thread {

	private Activity activity;

	public ExitThread(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Looper.prepare();
		super.run();
		StartAndEnd startAndEnd = new StartAndEnd();
		startAndEnd.onOut(activity);

		Looper.loop();

		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.restartPackage(MyApplication.getInstance()
				.getPackageName());
	}
}
