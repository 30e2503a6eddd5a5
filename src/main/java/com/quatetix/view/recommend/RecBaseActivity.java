/*
 * Base screen that closes itself on request. loadViewLayout registers an inner receiver for the
 * action made of the package name plus ".RecExitListenerReceiver", and a matching broadcast calls
 * finish(). onDestroy unregisters that receiver.
 */
package com.quatetix.view.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.quatetix.view.BaseAct;

public class RecBaseActivity extends BaseAct {
	RecExitListenerReceiver exitre = new RecExitListenerReceiver();

	@Override
	protected void addActivity() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void loadViewLayout() {
		RecRegListener();
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {

	}

	public void RecRegListener() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getPackageName() + ".RecExitListenerReceiver");
		registerReceiver(exitre, intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (exitre != null) {
			unregisterReceiver(exitre);
		}
		super.onDestroy();
	}

	class RecExitListenerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Every live instance that registered reacts, so one broadcast closes them all.
			RecBaseActivity.this.finish();
		}

	}

}
