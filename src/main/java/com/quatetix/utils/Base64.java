/*
 * Delegates to android.util.Base64 with fixed flags.
 */
package com.quatetix.utils;

/**
 * 标准Base64编解码（RFC 2045 字母表，编码结果不换行），由android.util.Base64完成。
 */
public class Base64 {

	/**
	 * 编码
	 * @return Base64文本的字节（ASCII）
	 */
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解码（忽略换行等空白）
	 */
	public static byte[] decode(String str) {
		// Malformed input makes android.util.Base64.decode throw IllegalArgumentException, which
		// is not caught here.
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
