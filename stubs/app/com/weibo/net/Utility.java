package com.weibo.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Stand-in for the old Sina Weibo SDK's com.weibo.net.Utility: only clearCookies, which drops the
 * web view cookies left by a sign-in page.
 */
public class Utility {

	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}
}
