/*
 * An exception that keeps the code passed to its only constructor beside its message.
 */
package com.weibo.net;

/**
 * Stand-in for the old Sina Weibo SDK's com.weibo.net.WeiboException: a failed API call with the
 * API's error code.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode = -1;

	public WeiboException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}
}
