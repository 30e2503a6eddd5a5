package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

/**
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.api.UserAPI (no public artifact):
 * only info(), answered without network for the stand-in account signed in by
 * OAuthV2AuthorizeWebView (JSON as the API gives it: ret 0 and data name, nick, sex 1 male / 2
 * female, head); any other account gets ret 3 and no data.
 */
public class UserAPI {

	static final String STANDIN_NAME = "tencent_standin";
	static final String STANDIN_NICK = "腾讯测试用户";

	public UserAPI(String oauthVersion) {
	}

	public String info(OAuthV2 oAuth, String format) throws Exception {
		if (OAuthV2AuthorizeWebView.STANDIN_OPENID.equals(oAuth.getOpenid())) {
			return "{\"data\":{\"name\":\"" + STANDIN_NAME + "\",\"nick\":\"" + STANDIN_NICK
					+ "\",\"openid\":\"" + oAuth.getOpenid()
					+ "\",\"sex\":1,\"head\":\"\"},\"errcode\":0,\"msg\":\"ok\",\"ret\":0}";
		}
		return "{\"data\":null,\"errcode\":0,\"msg\":\"check sign error\",\"ret\":3}";
	}
}
