package com.dorlador.edu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The JSON "interface" endpoint under baseUrl, as utils/NetUtil and parser/PostJson write it:
 * {"reqHeader":{"reqCode","usrAcct","tokenId"},"data":{..}} in,
 * {"rspHeader":{"rspCode","rspDesc"},"data":{..}} out. Codes are routed by reqCode; every code
 * needs a token the server issued (else 10100003).
 */
final class JsonApi {
	/** One interface code: gets the request data (never null), returns the reply. */
	interface Code {
		JsonObject handle(JsonObject data, Map<String, String> session);
	}

	static final Map<String, Code> CODES = new HashMap<String, Code>();

	/** Verification codes stay valid this long (ms). */
	private static final long CODE_LIFE = 30 * 60 * 1000L;

	private JsonApi() {
	}

	static void register() {
		StubServer.ROUTES.put("interface", JsonApi::serve);
		CODES.put("INTER00033", JsonApi::sendCode);
		CODES.put("INTER00034", JsonApi::resetPassword);
		CODES.put("INTER00035", JsonApi::recommend);
		CODES.put("INTER00036", JsonApi::statistics);
	}

	private static StubServer.Reply serve(StubServer.Http http) {
		JsonObject req;
		try {
			req = JsonParser.parseString(http.body).getAsJsonObject();
		} catch (Exception e) {
			return new StubServer.Reply(400, "text/plain", "not a JSON request: " + e);
		}
		JsonObject header = req.has("reqHeader") ? req.getAsJsonObject("reqHeader") : new JsonObject();
		JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
		Code code = CODES.get(str(header, "reqCode"));
		if (code == null) {
			return StubServer.Reply.json(rsp("10100002", "未知的接口").toString());
		}
		String token = str(header, "tokenId");
		Map<String, String> session = token == null ? null : StubServer.store.find("token", "tokenId", token);
		if (session == null) {
			return StubServer.Reply.json(rsp(Boss.TOKEN_INVALID, "登录超时，请重新登录").toString());
		}
		return StubServer.Reply.json(code.handle(data, session).toString());
	}

	/** INTER00033: sends (and keeps) a verification code to a phone (type M) or e-mail (type E). */
	private static JsonObject sendCode(JsonObject data, Map<String, String> session) {
		String content = str(data, "content");
		String source = str(data, "source");
		if (content == null || content.isEmpty()) {
			return rsp("20200001", "发送失败：没有手机号或邮箱");
		}
		boolean exists = StubServer.store.find("user", "loginName", content) != null;
		if ("1".equals(source) && exists) {
			return rsp(StartActions.NAME_TAKEN, "该账号已经被人注册了");
		}
		if ("2".equals(source) && !exists) {
			return rsp(StartActions.LOGINNAME_ERROR, "该账号不存在");
		}
		String code = StubServer.store.setting("authCode", "000000");
		StubServer.store.remove("authCode", "content", content);
		Map<String, String> rec = new LinkedHashMap<String, String>();
		rec.put("content", content);
		rec.put("code", code);
		rec.put("time", String.valueOf(System.currentTimeMillis()));
		StubServer.store.add("authCode", rec);
		System.out.println("[stub server] " + ("E".equals(str(data, "type")) ? "e-mail" : "SMS") + " to " + content
				+ ": 验证码 " + code);
		return rsp(Boss.OK, "发送成功");
	}

	/** INTER00034: a new (MD5) password for loginName, given the code sent to it. */
	private static JsonObject resetPassword(JsonObject data, Map<String, String> session) {
		String loginName = str(data, "loginName");
		if (StubServer.store.find("user", "loginName", loginName) == null) {
			return rsp(StartActions.LOGINNAME_ERROR, "该账号不存在");
		}
		String problem = checkCode(loginName, str(data, "verificationCode"));
		if (StartActions.CODE_EXPIRED.equals(problem)) {
			return rsp("20200004", "验证码已过期");
		} else if (problem != null) {
			return rsp("20200003", "验证码错误");
		}
		Map<String, String> change = new HashMap<String, String>();
		change.put("passwordMd5", str(data, "newPassword"));
		StubServer.store.update("user", "loginName", loginName, change);
		StubServer.store.remove("authCode", "content", loginName);
		return rsp(Boss.OK, "密码已重置");
	}

	/** INTER00035: the home banners and the newest feed (its user also as partyObjectId, as UserFeedInfo reads it). */
	private static JsonObject recommend(JsonObject data, Map<String, String> session) {
		JsonObject out = new JsonObject();
		JsonArray ads = new JsonArray();
		for (Map<String, String> b : StubServer.store.list("banner")) {
			ads.add(object(b));
		}
		out.add("advertList", ads);
		Map<String, String> newest = null;
		for (Map<String, String> f : StubServer.store.list("feed")) {
			if (newest == null || StartActions.number(f.get("createLongMill")) > StartActions.number(newest.get("createLongMill"))) {
				newest = f;
			}
		}
		if (newest != null) {
			JsonObject feed = object(newest);
			feed.addProperty("partyObjectId", newest.get("v8Id"));
			out.add("userFeed", feed);
		}
		JsonObject rsp = rsp(Boss.OK, "成功");
		rsp.add("data", out);
		return rsp;
	}

	/**
	 * INTER00036: the counts of the home screen, each the store's records its row names: activities,
	 * courses (every one ranked), the v8 spaces the famous teachers' and schools' lists hold,
	 * education news and the newspaper's online news.
	 */
	private static JsonObject statistics(JsonObject data, Map<String, String> session) {
		Set<Map<String, String>> famous = new HashSet<Map<String, String>>();
		for (String cate : new String[] { "1602", "7877", "1658", "7879" }) {
			famous.addAll(SquareActions.inCategory(SquareActions.spaces(), cate));
		}
		JsonObject out = new JsonObject();
		out.addProperty("activeCount", StubServer.store.list("active").size());
		out.addProperty("productCount", StubServer.store.list("product").size());
		out.addProperty("rankCount", StubServer.store.list("product").size());
		out.addProperty("v8Count", famous.size());
		out.addProperty("educationInfoCount", StubServer.store.list("eduNews").size());
		out.addProperty("teacherNewsCount", StubServer.store.list("onlineNews").size());
		JsonObject rsp = rsp(Boss.OK, "成功");
		rsp.add("data", out);
		return rsp;
	}

	/**
	 * Checks a verification code sent to content: null if right, else CODE_LOST (none sent),
	 * CODE_EXPIRED or CODE_WRONG.
	 */
	static String checkCode(String content, String code) {
		Map<String, String> sent = StubServer.store.find("authCode", "content", content);
		if (sent == null) {
			return StartActions.CODE_LOST;
		}
		if (System.currentTimeMillis() - Long.parseLong(sent.get("time")) > CODE_LIFE) {
			return StartActions.CODE_EXPIRED;
		}
		return sent.get("code").equals(code) ? null : StartActions.CODE_WRONG;
	}

	static JsonObject rsp(String code, String desc) {
		JsonObject header = new JsonObject();
		header.addProperty("rspCode", code);
		header.addProperty("rspDesc", desc);
		JsonObject out = new JsonObject();
		out.add("rspHeader", header);
		return out;
	}

	/** A record as a JSON object of strings. */
	static JsonObject object(Map<String, String> rec) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : rec.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		return o;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
