/*
 * Builds, sends and parses JSON requests to Constant.requsetUrl4Json. genRequestSoap turns a
 * parameter map into a request string through PostJson. The caller puts that string in
 * RequestVo.requestSoap, and post sends it with postJson and splits the reply into a map. Network
 * failures, non-200 statuses and non-JSON replies all come back as null, so callers check for null
 * before reading rspCode.
 */
package com.quatetix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quatetix.Constant;
import com.quatetix.info.RequestVo;
import com.quatetix.log.LOG;
import com.quatetix.parser.PostJson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON接口的联网工具：生成请求报文、POST到 Constant.requsetUrl4Json（baseUrl+"interface"）、解析应答。
 * 请求：{"reqHeader":{"reqCode":..,"usrAcct":..,"tokenId":..},"data":{..}}
 * 应答：{"rspHeader":{"rspCode":..,"rspDesc":..},"data":{..}}
 */
public class NetUtil {
	private static final String LOGTAG = "NetUtil";
	private static final int TIMEOUT = 60000;

	/**
	 * 生成请求报文
	 * @param reqCode 接口编号，如 INTER00041
	 * @param params 报文体 data 的内容，可为null
	 */
	public static String genRequestSoap(String reqCode, Map<String, Object> params) {
		List<Object> values = new ArrayList<Object>();
		String[] keys;
		if (params == null) {
			keys = new String[0];
		} else {
			// Values are collected by walking the same key array, so keys[i] and value i always
			// match. A null map sends an empty data body.
			keys = params.keySet().toArray(new String[params.size()]);
			for (String key : keys) {
				values.add(params.get(key));
			}
		}
		String soap = PostJson.genReqSoap("data", keys, values);
		return PostJson.genRequestSoap(reqCode, soap);
	}

	/**
	 * POST请求报文并解析应答
	 * @return Map：rspCode、rspDesc、data（vo.jsonParser解析应答data的结果，可为null）；网络或应答格式错误时返回null
	 */
	public static Object post(RequestVo vo) {
		String rspStr = postJson(Constant.requsetUrl4Json, vo.requestSoap);
		if (rspStr == null) {
			return null;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			JSONObject rsp = new JSONObject(rspStr);
			JSONObject rspHeader = rsp.optJSONObject("rspHeader");
			// A reply without rspHeader still returns a map. It holds no rspCode or rspDesc key,
			// so get returns null for both.
			if (rspHeader != null) {
				// isNull is checked first because optString would turn a JSON null into the text
				// "null".
				result.put("rspCode", rspHeader.isNull("rspCode") ? null : rspHeader.optString("rspCode"));
				result.put("rspDesc", rspHeader.isNull("rspDesc") ? null : rspHeader.optString("rspDesc"));
			}
			Object data = null;
			JSONObject dataJson = rsp.optJSONObject("data");
			if (dataJson != null && vo.jsonParser != null) {
				try {
					data = vo.jsonParser.parserData(dataJson);
				} catch (Exception e) {
					// data 解析失败时只返回 rspCode、rspDesc
					e.printStackTrace();
				}
			}
			// The data key is always present. It is null when the reply has no data object, no
			// parser was set, or parsing failed.
			result.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POST JSON（UTF-8），返回应答文本；失败返回null
	 */
	private static String postJson(String url, String json) {
		LOG.LOG(4, LOGTAG, "url:" + url + "\nthe request is " + json);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// A null request is sent as an empty body.
			byte[] body = (json == null ? "" : json).getBytes("UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, counts as failure and returns
			// null.
			if (code != HttpURLConnection.HTTP_OK) {
				LOG.LOG(4, LOGTAG, "the http status is " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			// The whole reply is buffered before it is decoded as UTF-8, so multibyte characters
			// split across reads stay intact.
			String rsp = new String(bos.toByteArray(), "UTF-8");
			LOG.LOG(4, LOGTAG, "the response is " + rsp);
			return rsp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
