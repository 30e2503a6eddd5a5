/*
 * Derives the push server address from ConfigInfo.BASE_URL, and the user name and device code from
 * ConfigInfo. It also keeps the last successful binding in the pushClientCfg preferences.
 * PushBindUtil reads all of these. setBind is called only after a successful bind, and clearConfig
 * erases the record.
 */
package com.quatetix.pushClient;

import android.content.SharedPreferences;
import android.net.Uri;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyApplication;

/**
 * 推送客户端配置：推送服务地址（取自 assets/v8.properties 的 baseUrl 的主机和端口）、appKey，
 * 以及本机已绑定的推送账号（保存在私有配置文件 pushClientCfg 中，退出登录时清除）。
 */
public class PushClientConfigInfo {

	/**
	 * 推送平台分配的 appKey
	 */
	public static final String APP_KEY = "123456";

	private static final String FILE_NAME = "pushClientCfg";
	private static final String KEY_BIND_USER = "bindUser";
	private static final String KEY_BIND_DEVICE_SN = "bindDeviceSn";

	private static SharedPreferences getCfg() {
		return MyApplication.getInstance().getSharedPreferences(FILE_NAME, 0);
	}

	/**
	 * 推送服务主机，与 baseUrl 相同
	 */
	public static String getPushHost() {
		return Uri.parse(ConfigInfo.BASE_URL).getHost();
	}

	/**
	 * 推送服务端口，与 baseUrl 相同；baseUrl 未写端口时为 80
	 */
	public static int getPushPort() {
		int port = Uri.parse(ConfigInfo.BASE_URL).getPort();
		return port == -1 ? 80 : port;
	}

	/**
	 * 推送使用的用户名：服务端分配的用户账号（usrAcct）
	 */
	public static String getUsername() {
		return ConfigInfo.getWenhao();
	}

	/**
	 * 推送使用的设备编码：IMEI+串号，无串号时 MAC+地址（与获取 tokenId 时的 deviceSn 相同）
	 */
	public static String getDeviceSn() {
		String imei = ConfigInfo.getIMEI();
		String mac = null;
		// The MAC address is read only when there is no IMEI. Otherwise mac stays null and
		// getTerminalIDfrom2 receives the IMEI and null.
		if (imei == null) {
			mac = ConfigInfo.getMacAddress();
		}
		return ConfigInfo.getTerminalIDfrom2(imei, mac);
	}

	/**
	 * 记录绑定成功的账号和设备
	 */
	public static void setBind(String username, String deviceSn) {
		SharedPreferences.Editor editor = getCfg().edit();
		editor.putString(KEY_BIND_USER, username);
		editor.putString(KEY_BIND_DEVICE_SN, deviceSn);
		editor.commit();
	}

	public static String getBindUser() {
		// Returns "" rather than null when nothing was recorded. PushBindUtil relies on this when
		// it compares the value with "".
		return getCfg().getString(KEY_BIND_USER, "");
	}

	public static String getBindDeviceSn() {
		return getCfg().getString(KEY_BIND_DEVICE_SN, "");
	}

	/**
	 * 清除推送配置（退出登录时调用）
	 */
	public static void clearConfig() {
		SharedPreferences.Editor editor = getCfg().edit();
		editor.clear();
		editor.commit();
	}
}
