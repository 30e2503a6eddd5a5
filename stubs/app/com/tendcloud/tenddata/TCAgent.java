package com.tendcloud.tenddata;

import android.app.Activity;

/**
 * Stand-in for the TalkingData analytics SDK's TCAgent (no public artifact): page tracking calls
 * that do nothing, so no usage data leaves the device.
 */
public class TCAgent {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
