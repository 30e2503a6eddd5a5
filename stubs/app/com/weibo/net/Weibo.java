package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the old Sina Weibo Android SDK's com.weibo.net.Weibo (OAuth2 client, no public
 * artifact). Only the members the app calls. authorize() signs in at once with a fixed stand-in
 * account (no dialog, no network) and hands the usual callback values to the listener; request()
 * answers users/show.json for that account and refuses every other API.
 */
public class Weibo {

	public static final String SERVER = "https://api.weibo.com/2/";

	/** 替身账号 */
	static final String STANDIN_UID = "1000000001";
	static final String STANDIN_SCREEN_NAME = "新浪测试用户";
	static final String STANDIN_GENDER = "m";
	static final String STANDIN_TOKEN = "sina-standin-token-" + STANDIN_UID;
	/** 有效期（秒） */
	static final String STANDIN_EXPIRES_IN = "604800";

	private static Weibo instance;

	private AccessToken accessToken;

	public static synchronized Weibo getInstance(Context context) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken token) {
		this.accessToken = token;
	}

	/**
	 * Signs in at once with the stand-in account: keeps its token and calls onComplete with
	 * access_token, expires_in (seconds) and uid.
	 */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		AccessToken token = new AccessToken(STANDIN_TOKEN, "");
		token.setExpiresIn(STANDIN_EXPIRES_IN);
		setAccessToken(token);
		Bundle values = new Bundle();
		values.putString("access_token", STANDIN_TOKEN);
		values.putString("expires_in", STANDIN_EXPIRES_IN);
		values.putString("uid", STANDIN_UID);
		listener.onComplete(values);
	}

	/**
	 * Answers SERVER + "users/show.json" (uid of the stand-in account) as the API
	 * would, in JSON; anything else fails with WeiboException.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			AccessToken token) throws WeiboException {
		if ((SERVER + "users/show.json").equals(url) && STANDIN_UID.equals(params.getValue("uid"))) {
			return "{\"id\":" + STANDIN_UID + ",\"idstr\":\"" + STANDIN_UID + "\",\"screen_name\":\""
					+ STANDIN_SCREEN_NAME + "\",\"name\":\"" + STANDIN_SCREEN_NAME + "\",\"gender\":\""
					+ STANDIN_GENDER + "\",\"profile_image_url\":\"\"}";
		}
		throw new WeiboException("not available in the stand-in: " + url, -1);
	}
}
