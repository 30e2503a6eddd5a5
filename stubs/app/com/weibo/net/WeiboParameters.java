/*
 * An insertion-ordered string map: adding a key again replaces its value, and a missing key gives
 * null.
 */
package com.weibo.net;

import java.util.LinkedHashMap;

/**
 * Stand-in for the old Sina Weibo SDK's com.weibo.net.WeiboParameters: API call parameters.
 */
public class WeiboParameters {

	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String getValue(String key) {
		return values.get(key);
	}
}
