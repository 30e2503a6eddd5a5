package com.google.parsejson;

import java.util.List;

/**
 * Stand-in for the JSON binding library the app imports as com.google.parsejson.JSON (not served
 * on any registry). It has the fastjson API, so each call hands on to com.alibaba.fastjson.JSON.
 */
public class JSON {

	/** Maps a JSON object text onto a new instance of clazz (null for null or empty text). */
	public static <T> T parseObject(String text, Class<T> clazz) {
		return com.alibaba.fastjson.JSON.parseObject(text, clazz);
	}

	/** Maps a JSON array text onto a list of clazz instances (null for null or empty text). */
	public static <T> List<T> parseArray(String text, Class<T> clazz) {
		return com.alibaba.fastjson.JSON.parseArray(text, clazz);
	}
}
