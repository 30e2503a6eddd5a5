/*
 * Saves a Sina token and its expiry string under "access_token" and "expires_in" in the private
 * preferences file named by fileName. store falls back to the application instance when activity
 * is null, but clear and fetch need an activity. fetch returns a two-element array {token,
 * expires} whose entries are null when nothing is stored.
 */
package com.weibo.net;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quatetix.config.MyApplication;

public class SinaTokenStore {

	/**
	 * Public and non-final, so reassigning it changes the file used by all three methods.
	 */
	public static String fileName = "sina_token_store"; 
	
	public static void store(Activity activity, String token, String expires) {
		// 登录应答中保存令牌时没有 activity（传 null），用应用的配置
		SharedPreferences pref = (activity != null ? activity : MyApplication.getInstance()).getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("access_token", token);
		editor.putString("expires_in", expires);
		// commit writes before returning, so an immediate fetch sees the new values.
		editor.commit();
	}

	public static void clear(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static String[] fetch(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(fileName,
				Activity.MODE_PRIVATE);
		String token = pref.getString("access_token", null);
		String expires = pref.getString("expires_in", null);
		String[] tokenAndExpires = {token, expires};
		return tokenAndExpires;
	}
}
