package com.weibo.net;

/**
 * Stand-in for the old Sina Weibo SDK's com.weibo.net.AccessToken: a token with its secret and
 * expiry (seconds, as given by the sign-in callback).
 */
public class AccessToken {

	private String token;
	private String secret;
	private String expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
