/*
 * Builds request bodies as JSON text in two steps. genReqSoap wraps paired keys and values under
 * one tag, then genRequestSoap merges that text next to a reqHeader holding the request code and
 * the account and token from ConfigInfo. toJson converts nested Java maps, collections and arrays
 * on the way.
 */
package com.quatetix.parser;

import com.quatetix.config.ConfigInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成JSON接口的请求报文：
 * {"reqHeader":{"reqCode":..,"usrAcct":..,"tokenId":..},"data":{..}}
 */
public class PostJson {

	/**
	 * 生成报文体，例如 genReqSoap("data", {"activeId"}, [5]) → {"data":{"activeId":5}}。
	 * keys与values按位置对应；值可以是字符串、数字、布尔、Map、List。
	 */
	public static String genReqSoap(String tag, String[] keys, List<Object> values) {
		JSONObject body = new JSONObject();
		try {
			if (keys != null && values != null) {
				// Pairs stop at the shorter of keys and values, so extra entries on either side
				// are ignored. Null keys or values produce an empty body under the tag.
				for (int i = 0; i < keys.length && i < values.size(); i++) {
					body.put(keys[i], toJson(values.get(i)));
				}
			}
			JSONObject soap = new JSONObject();
			soap.put(tag, body);
			return soap.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// On a conversion error the whole body is replaced by an empty object.
			return "{}";
		}
	}

	/**
	 * 给报文体加上报文头
	 * @param reqCode 接口编号
	 * @param soap genReqSoap生成的报文体（JSON对象文本），可为null
	 */
	public static String genRequestSoap(String reqCode, String soap) {
		JSONObject request = new JSONObject();
		try {
			JSONObject reqHeader = new JSONObject();
			reqHeader.put("reqCode", reqCode);
			// toJson turns a missing account or token into JSON null, so the header fields are
			// always present.
			reqHeader.put("usrAcct", toJson(ConfigInfo.getWenhao()));
			reqHeader.put("tokenId", toJson(ConfigInfo.getTokenId()));
			request.put("reqHeader", reqHeader);
			if (soap != null && soap.length() > 0) {
				JSONObject body = new JSONObject(soap);
				JSONArray names = body.names();
				if (names != null) {
					// Copies every top-level field of soap beside reqHeader. {"data":{..}} becomes
					// {"reqHeader":{..},"data":{..}}.
					for (int i = 0; i < names.length(); i++) {
						String name = names.getString(i);
						request.put(name, body.get(name));
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error, whatever was built so far is still returned, including at least
			// the header once it was added.
			e.printStackTrace();
		}
		return request.toString();
	}

	/**
	 * Java值转成JSON值：Map→对象，Collection/数组→数组，null→JSON null
	 */
	@SuppressWarnings("unchecked")
	private static Object toJson(Object value) throws JSONException {
		if (value == null) {
			// Null becomes JSONObject.NULL so that the key stays in the output with a JSON null.
			return JSONObject.NULL;
		}
		if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
				|| value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Map) {
			JSONObject obj = new JSONObject();
			for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
				obj.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
			}
			return obj;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<Object>) value) {
				array.put(toJson(item));
			}
			return array;
		}
		if (value instanceof Object[]) {
			JSONArray array = new JSONArray();
			for (Object item : (Object[]) value) {
				array.put(toJson(item));
			}
			return array;
		}
		// Any other type is sent as its String.valueOf text.
		return String.valueOf(value);
	}
}
