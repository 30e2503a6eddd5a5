package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Stand-in for the Tencent Weibo Android SDK's sign-in page
 * com.tencent.weibo.webview.OAuthV2AuthorizeWebView (no public artifact). It shows nothing and
 * signs in at once with a fixed stand-in account: the OAuthV2 passed in extra "oauth" comes back in
 * extra "oauth" with that account's token, lifetime, openid and openkey, result code RESULT_CODE.
 */
public class OAuthV2AuthorizeWebView extends Activity {

	public static final int RESULT_CODE = 2;

	/** 替身账号 */
	public static final String STANDIN_OPENID = "tencentstandin0000000000000000001";
	static final String STANDIN_TOKEN = "tencent-standin-token-" + STANDIN_OPENID;
	static final String STANDIN_OPENKEY = "tencent-standin-openkey";
	/** 有效期（秒） */
	static final String STANDIN_EXPIRES_IN = "604800";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		oAuth.setAccessToken(STANDIN_TOKEN);
		oAuth.setExpiresIn(STANDIN_EXPIRES_IN);
		oAuth.setOpenid(STANDIN_OPENID);
		oAuth.setOpenkey(STANDIN_OPENKEY);
		Intent intent = new Intent();
		intent.putExtra("oauth", oAuth);
		setResult(RESULT_CODE, intent);
		finish();
	}
}
