package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/**
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.oauthv2.OAuthV2 (no public
 * artifact): the OAuth 2 settings and, after sign-in, the token, its lifetime (seconds), openid
 * and openkey. Only the members the app calls.
 */
public class OAuthV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clientId;
	private String redirectUri;
	private String accessToken;
	private String expiresIn;
	private String openid;
	private String openkey;

	public OAuthV2(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}
}
