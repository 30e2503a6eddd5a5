package com.dorlador.edu.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push service's JSON API under /push/api/v1/ as com.braletec.push.PushClient writes it:
 * {"reqHeader":{reqCode,appKey,reqTime,transactionId},"data":{..}} in,
 * {"rspHeader":{rspCode,rspDesc},"data":{..}} out ("0" success, 1002 parameter missing,
 * 1004 bad appKey, 1006 unknown user). Bindings and messages are kept in the store
 * ("pushBind", "pushMessage"); a message to devices or users needs them bound (1005, 1006).
 */
final class PushApi {
	private PushApi() {
	}

	static void register() {
		StubServer.ROUTES.put("push/api/v1/user/bind", req -> serve(req, "PUSH00003"));
		StubServer.ROUTES.put("push/api/v1/user/unbind", req -> serve(req, "PUSH00004"));
		StubServer.ROUTES.put("push/api/v1/message/notify", req -> serve(req, "PUSH00001"));
		StubServer.ROUTES.put("push/api/v1/message/cancel", req -> serve(req, "PUSH00002"));
	}

	private static StubServer.Reply serve(StubServer.Http http, String reqCode) {
		JsonObject req = JsonParser.parseString(http.body).getAsJsonObject();
		JsonObject header = req.getAsJsonObject("reqHeader");
		JsonObject data = req.has("data") ? req.getAsJsonObject("data") : new JsonObject();
		Store store = StubServer.store;
		if (header == null || !reqCode.equals(str(header, "reqCode"))) {
			return rsp("1001", "无效的请求", null);
		}
		if (!store.setting("pushAppKey", "").equals(str(header, "appKey"))) {
			return rsp("1004", "无效的appKey", null);
		}
		switch (reqCode) {
		case "PUSH00003": {
			if (str(data, "username") == null || str(data, "deviceSn") == null) {
				return rsp("1002", "参数username/deviceSn缺失", null);
			}
			store.remove("pushBind", "deviceSn", str(data, "deviceSn"));
			Map<String, String> bind = new LinkedHashMap<String, String>();
			for (String k : new String[] { "username", "name", "email", "deviceSn" }) {
				bind.put(k, str(data, k));
			}
			store.add("pushBind", bind);
			return rsp("0", "成功", null);
		}
		case "PUSH00004": {
			Map<String, String> bind = store.find("pushBind", "deviceSn", str(data, "deviceSn"));
			if (bind == null || !bind.get("username").equals(str(data, "username"))) {
				return rsp("1006", "无效的用户", null);
			}
			store.remove("pushBind", "deviceSn", str(data, "deviceSn"));
			return rsp("0", "成功", null);
		}
		case "PUSH00001": {
			String type = str(data, "targetType");
			String targets = str(data, "targetValue");
			if (type == null || str(data, "msgContent") == null || ("1".equals(type) || "2".equals(type)) && targets == null) {
				return rsp("1002", "参数targetType/targetValue/msgContent缺失", null);
			}
			// to devices (1) or users (2): each must be bound
			for (String target : "1".equals(type) || "2".equals(type) ? targets.split(",") : new String[0]) {
				if (store.find("pushBind", "1".equals(type) ? "deviceSn" : "username", target) == null) {
					return "1".equals(type) ? rsp("1005", "无效的设备号", null) : rsp("1006", "无效的用户", null);
				}
			}
			Map<String, String> msg = new LinkedHashMap<String, String>();
			msg.put("msgId", store.nextId("pushMessage", "msgId", 1));
			for (String k : data.keySet()) {
				JsonElement v = data.get(k);
				msg.put(k, v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
			msg.put("status", "Y");
			store.add("pushMessage", msg);
			JsonObject out = new JsonObject();
			out.addProperty("msgId", Long.parseLong(msg.get("msgId")));
			return rsp("0", "成功", out);
		}
		default: { // PUSH00002
			Map<String, String> cancel = new LinkedHashMap<String, String>();
			cancel.put("status", "C");
			if (store.update("pushMessage", "msgId", str(data, "msgId"), cancel) == 0) {
				return rsp("1003", "参数msgId不合法", null);
			}
			return rsp("0", "成功", null);
		}
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static StubServer.Reply rsp(String code, String desc, JsonObject data) {
		JsonObject header = new JsonObject();
		header.addProperty("rspCode", code);
		header.addProperty("rspDesc", desc);
		JsonObject out = new JsonObject();
		out.add("rspHeader", header);
		if (data != null) {
			out.add("data", data);
		}
		return StubServer.Reply.json(out.toString());
	}
}
