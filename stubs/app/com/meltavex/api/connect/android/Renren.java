package com.meltavex.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavex.api.connect.android.exception.RenrenException;
import com.meltavex.api.connect.android.users.UserInfo;
import com.meltavex.api.connect.android.users.UsersGetInfoRequestParam;
import com.meltavex.api.connect.android.users.UsersGetInfoResponseBean;
import com.meltavex.api.connect.android.view.RenrenAuthListener;

import java.util.ArrayList;

/**
 * Stand-in for the Renren Connect Android SDK's Renren class (no public artifact). Only the
 * members the app calls. authorize() signs in at once with a fixed stand-in account (no dialog, no
 * network) and calls onComplete; getUsersInfo() answers for that account only. The session lives
 * in this object: logout() drops it, init() and authorizeCallback() have nothing to restore.
 */
public class Renren {

	/** 替身账号 */
	static final long STANDIN_UID = 200000001L;
	static final String STANDIN_NAME = "人人测试用户";
	/** 1 男 */
	static final int STANDIN_SEX = 1;
	static final String STANDIN_TOKEN = "renren-standin-token-" + STANDIN_UID;
	/** 有效期（秒） */
	static final String STANDIN_EXPIRES_IN = "2592000";

	private String accessToken;
	private long currentUid;

	public Renren(String apiKey, String secret, String appId, Context context) {
	}

	public void init(Context context) {
	}

	public String logout(Context context) {
		accessToken = null;
		currentUid = 0;
		return "true";
	}

	/**
	 * Signs in at once with the stand-in account and calls onComplete with access_token and
	 * expires_in.
	 */
	public void authorize(Activity activity, RenrenAuthListener listener) {
		accessToken = STANDIN_TOKEN;
		currentUid = STANDIN_UID;
		Bundle values = new Bundle();
		values.putString("access_token", STANDIN_TOKEN);
		values.putString("expires_in", STANDIN_EXPIRES_IN);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getCurrentUid() {
		return currentUid;
	}

	/**
	 * Profile of the stand-in account when it is signed in and asked for; otherwise
	 * RenrenException.
	 */
	public UsersGetInfoResponseBean getUsersInfo(UsersGetInfoRequestParam param) throws RenrenException {
		if (accessToken == null) {
			throw new RenrenException("not signed in");
		}
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		for (String uid : param.getUids()) {
			if (String.valueOf(STANDIN_UID).equals(uid)) {
				users.add(new UserInfo(STANDIN_UID, STANDIN_NAME, STANDIN_SEX, ""));
			}
		}
		return new UsersGetInfoResponseBean(users);
	}
}
