/*
 * Keeps the Tencent access token and openid in the private preferences file named by fileName.
 * TencentWeiBoAuthActivity stores them after authorization, TencentUtil reads them with fetch, and
 * clear empties the file.
 */
package com.quatetix.platformslogin.tencent.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quatetix.config.MyApplication;

/**
 * 腾讯微博令牌存储：私有配置文件中保存 access token 和 openid。
 */
public class TokenStore {

	public static String fileName = "tencent_token_store";

	/**
	 * 保存令牌和 openid（登录应答中的绑定信息，没有 activity 时用应用的配置）
	 */
	public static void store(String accessToken, String openId) {
		// The application context and an activity's context open the same file for the same name
		// and mode 0 (MODE_PRIVATE). So the values stored here are the ones fetch later reads.
		SharedPreferences settings = MyApplication.getInstance().getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("access_token", accessToken);
		editor.putString("openid", openId);
		editor.commit();
	}

	// 清除
	public static void clear(Activity activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	// 获取：[0] access token，[1] openid，未保存时为 null
	public static String[] fetch(Activity activity) {
		SharedPreferences settings = activity.getSharedPreferences(fileName, 0);
		// Both entries are null until store has run, and again after clear.
		return new String[] { settings.getString("access_token", null),
				settings.getString("openid", null), };
	}
}
