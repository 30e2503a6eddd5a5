/*
 * Forwards the phone and email checks to CommonUtil, so both return false for null and follow its
 * patterns.
 */
package com.quatetix.utils;

/**
 * 号码校验：手机号、邮箱（与CommonUtil的校验相同）。
 */
public class CheckNumber {

	/** 是否为有效的手机号码 */
	public static boolean checkPhoneNum(String phone) {
		return CommonUtil.checkPhoneNum(phone);
	}

	/** 是否为有效的邮箱地址 */
	public static boolean checkEmail(String email) {
		return CommonUtil.checkEmail(email);
	}
}
