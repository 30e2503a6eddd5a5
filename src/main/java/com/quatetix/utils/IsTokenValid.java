/*
 * Checks an expiry time in epoch milliseconds: zero means valid forever, otherwise valid only
 * before that instant.
 */
package com.quatetix.utils;

public class IsTokenValid {

	public static boolean isSessionValid(long expired) {
		boolean isSessionValid = false;
		// 0 表示永不过期
		if (expired == 0) {
			isSessionValid = true;
			return isSessionValid;
		}
		if((System.currentTimeMillis()) < expired) {
			isSessionValid = true;
		}
		return isSessionValid;
	}
}
