package com.weibo.net;

import android.os.Bundle;

/**
 * Stand-in for the old Sina Weibo SDK's com.weibo.net.WeiboDialogListener: the sign-in callback
 * (the stand-in Weibo.authorize only ever completes).
 */
public interface WeiboDialogListener {

	/**
	 * values: access_token, expires_in (seconds), uid
	 */
	public void onComplete(Bundle values);
}
