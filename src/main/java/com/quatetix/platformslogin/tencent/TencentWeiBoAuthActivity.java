/*
 * Runs Tencent Weibo authorization without any screen of its own. onCreate at once hands a
 * configured OAuthV2 object to OAuthV2AuthorizeWebView. onActivityResult reads that object back,
 * saves its token and openid through TokenStore, and finishes.
 */
package com.quatetix.platformslogin.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.quatetix.platformslogin.tencent.utils.TencentUtil;
import com.quatetix.platformslogin.tencent.utils.TokenStore;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

/**
 * 腾讯微博授权界面：打开腾讯授权页，授权成功后保存 access token 和 openid，返回 RESULT_OK；
 * 取消或失败返回 RESULT_CANCELED。
 */
public class TencentWeiBoAuthActivity extends Activity {

	private static final int AUTH_REQUESTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// TencentUtil.getUserInfo uses the same REDIRECT_URI and CLIENT_ID when it rebuilds an
		// OAuthV2 from the stored token.
		OAuthV2 oAuth = new OAuthV2(TencentUtil.REDIRECT_URI);
		oAuth.setClientId(TencentUtil.CLIENT_ID);
		Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, AUTH_REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AUTH_REQUESTCODE) {
			// RESULT_OK is set only when the web view returns its own RESULT_CODE with an object
			// that holds both a token and an openid. Every other path finishes without setResult,
			// so the caller receives RESULT_CANCELED.
			if (resultCode == OAuthV2AuthorizeWebView.RESULT_CODE && data != null) {
				OAuthV2 oAuth = (OAuthV2) data.getSerializableExtra("oauth");
				if (oAuth != null && oAuth.getAccessToken() != null && oAuth.getOpenid() != null) {
					TokenStore.store(oAuth.getAccessToken(), oAuth.getOpenid());
					setResult(Activity.RESULT_OK);
				}
			}
			finish();
		}
	}
}
