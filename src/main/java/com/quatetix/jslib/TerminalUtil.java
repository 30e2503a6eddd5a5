/*
 * Small helpers for files and JSON: one writes a byte array to a path, one reads a whole file into
 * memory, and one flattens a JSON object's top-level entries into a map of strings. Failures
 * inside them are printed and turned into false, null or a skipped entry rather than thrown,
 * except an unparsable JSON string, which propagates from the JSONObject constructor.
 */
package com.quatetix.jslib;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TerminalUtil {
	/**
	 * 
	 * 导出文件到目标位置
	 * 
	 * @param filePath 目标文件路径
	 * @param array 要写入的数据
	 */
	public static boolean exportFileByByteArray(String filePath, byte[] array) {
		boolean ret = false;
		// A null or empty array writes nothing, creates no file and returns false.
		if (array != null && array.length > 0) {
			DataOutputStream dos;
			try {
				dos = new DataOutputStream(new FileOutputStream(filePath));
				dos.write(array);
				dos.close();
				ret = true;
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		return ret;
	}

	public static byte[] getByteArrayFromFile(String filePath) {

		byte[] ret = null;
		if (filePath == null || filePath == "")
			return ret;

		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(filePath));
			byte[] buf = new byte[4 * 1024];
			ByteArrayOutputStream bais = new ByteArrayOutputStream(4 * 1024);
			int size = 0;
			// Reads in 4 KB chunks and appends only the bytes each read returned, so a short last
			// chunk adds no padding.
			while ((size = in.read(buf)) != -1)
				bais.write(buf, 0, size);

			in.close();
			ret = bais.toByteArray();
			bais.close();
			return ret;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static Map<String, String> getMapFromJson(String jsonStr)
			throws Exception {
		JSONObject jsonObject = new JSONObject(jsonStr);
		Iterator<String> iter = jsonObject.keys();
		Map<String, String> dataMap = new HashMap<String, String>();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				Object tmpObject = jsonObject.get(key);
				System.out.println("tmpObject is " + tmpObject);
				if (tmpObject != null) {

					String value;
					// These three keys are read with getInt and turned into text, so 12 becomes
					// "12"; any other key must hold a string, or the cast fails and only that key
					// is left out of the map.
					if (key.equals("src") || key.equals("pressId")
							|| key.equals("productId")) {
						value = jsonObject.getInt(key) + "";
					} else {
						value = (String) jsonObject.get(key);
					}
					System.out.println("one key is " + key + " its value is "
							+ value);
					dataMap.put(key, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataMap;
	}
}
