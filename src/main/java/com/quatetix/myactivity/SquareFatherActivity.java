/*
 * Adds a second exit receiver on top of MyActivity, so subclasses finish on either MyActivity's
 * exit broadcast or "<package>.SqusreExitListenerReceiver", which BottomView sends before opening
 * SquareActivity.
 */
package com.quatetix.myactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class SquareFatherActivity extends MyActivity {

	/**
	 * Hides MyActivity's field of the same name; each class registers and unregisters its own
	 * instance.
	 */
	SqusreExitListenerReceiver exitre = new SqusreExitListenerReceiver();

	public void SquareRegListener() {
		IntentFilter intent = new IntentFilter();
		intent.addAction(this.getPackageName() + ".SqusreExitListenerReceiver");
		this.registerReceiver(exitre, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SquareRegListener();
	}

	@Override
	protected void onDestroy() {
		// Unregisters this receiver before super.onDestroy unregisters the one MyActivity
		// registered.
		unregisterReceiver(exitre);
		super.onDestroy();
	}

	class SqusreExitListenerReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			SquareFatherActivity.this.finish();
		}

	}

}
