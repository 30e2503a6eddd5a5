package com.dorlador.edu.server;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's actions beyond login and registration: the privacy page, the profile after
 * registration (grades, subjects, card pictures, saving them; its region tree is the square's
 * category action over the seed's termCategory records under 494), a platform
 * account signing in again, and the gifts (the registration gift, the present list, a present
 * ordered for friends). Reply tags are those the app's parsers read
 * (AddGradeInfoUtil, AddSubjectInfoUtil, UploadCardUtil, WB_PresentGoods_InfoUtils).
 */
final class AccountActions {
	static final String NOT_LOGGED_IN = "10100005";
	static final String NO_SUCH_PRESENT = "10800001";

	private AccountActions() {
	}

	static void register() {
		StubServer.ROUTES.put("authentication/privacyPolicyAction!execute.action", http -> new StubServer.Reply(200,
				"text/html; charset=UTF-8", store().setting("privacyPolicy", "")));
		Boss.action("teacher/teacherSvr!getGradeList.action", req -> list(req, "grade", "gradeList", "gradeInfo", "gradeId", "title"));
		Boss.action("teacher/teacherSvr!getSubjectList.action", req -> list(req, "subject", "subjectList", "subjectInfo", "subjectId", "title"));
		Boss.action("upload/uploadSvr!uploadPic.action", AccountActions::uploadPic);
		Boss.action("teacher/teacherSvr!saveUserInfo.action", AccountActions::saveUserInfo);
		Boss.action("product/OrderSVR!getPresentProdList.action", AccountActions::presentList);
		Boss.action("product/OrderSVR!singleVersionSend.action", AccountActions::registerGift);
		Boss.action("product/OrderSVR!orderProd.action", AccountActions::orderPresent);
	}

	private static Store store() {
		return StubServer.store;
	}

	/** xhrd03000004 / xhrd03000005: every seeded grade or subject. */
	private static String list(Boss.Req req, String kind, String listTag, String itemTag, String... fields) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : store().list(kind)) {
			sb.append(Boss.rec(itemTag, r, fields));
		}
		return Boss.ok("<" + listTag + ">\r\n" + sb + "</" + listTag + ">\r\n");
	}

	/** xhrd08000026: keeps an ID (I) or teacher (T) card picture and serves it at the URL it answers. */
	private static String uploadPic(Boss.Req req) {
		byte[] picture = Base64.getMimeDecoder().decode(String.valueOf(req.get("uploadImg")));
		Map<String, String> rec = new LinkedHashMap<String, String>();
		rec.put("uploadId", store().nextId("upload", "uploadId", 1));
		rec.put("userId", req.userId());
		rec.put("type", req.get("type"));
		String path = "pic/card/" + rec.get("uploadId") + "." + req.get("uploadImgFormat");
		rec.put("url", StubServer.BASE + path);
		store().add("upload", rec);
		StubServer.ROUTES.put(path, http -> new StubServer.Reply(200, "image/png", picture));
		return Boss.ok(Boss.el("url", rec.get("url")));
	}

	/** xhrd03000001: the logged-in user's school, grade, subject and card pictures. */
	private static String saveUserInfo(Boss.Req req) {
		if (req.userId() == null) {
			return Boss.fail(NOT_LOGGED_IN);
		}
		Map<String, String> change = new LinkedHashMap<String, String>();
		for (String f : new String[] { "schoolId", "gradeId", "subjectId", "teacherPicUrl", "idPicUrl" }) {
			change.put(f, req.get(f));
		}
		store().update("user", "userId", req.userId(), change);
		return Boss.ok("");
	}

	/** xhrd04000044: the presents a new user may give, paged. */
	private static String presentList(Boss.Req req) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> p : page(req, store().list("present"), null, null)) {
			sb.append(Boss.rec("presentProdItem", p, "productId", "productName", "productDesc"));
		}
		return Boss.ok("<presentProdList>\r\n" + sb + "</presentProdList>\r\n");
	}

	/** xhrd08000001: the logged-in user gets the registration gift, once. */
	private static String registerGift(Boss.Req req) {
		if (req.userId() == null) {
			return Boss.fail(NOT_LOGGED_IN);
		}
		String gift = store().setting("registerGift", null);
		for (Map<String, String> o : store().list("order")) {
			if (req.userId().equals(o.get("userId")) && gift.equals(o.get("productId")) && o.get("phone") == null) {
				return Boss.ok("");
			}
		}
		store().add("order", order(req.userId(), gift, null));
		return Boss.ok("");
	}

	/** The present (by productName) ordered for each phone number of phoneList (";" between them). */
	private static String orderPresent(Boss.Req req) {
		if (req.userId() == null) {
			return Boss.fail(NOT_LOGGED_IN);
		}
		Map<String, String> present = store().find("present", "productName", req.get("productName"));
		if (present == null) {
			return Boss.fail(NO_SUCH_PRESENT);
		}
		for (String phone : String.valueOf(req.get("phoneList")).split(";")) {
			store().add("order", order(req.userId(), present.get("productId"), phone));
		}
		return Boss.ok("");
	}

	/**
	 * A platform account (Sina, Tencent, Renren) registering again: its user signs in with the
	 * new password and token the app sends. Null when the request is no such account.
	 */
	static String platformSignIn(Boss.Req req) {
		Map<String, String> user = store().find("user", "loginName", req.get("loginName"));
		String uid = req.get("otherplatformUid");
		if (user == null || uid == null || uid.isEmpty() || !uid.equals(user.get("otherplatformUid"))) {
			return null;
		}
		Map<String, String> change = new LinkedHashMap<String, String>();
		change.put("passwordMd5", req.get("password"));
		change.put("accessToken", req.get("accessToken"));
		store().update("user", "userId", user.get("userId"), change);
		StartActions.bindSession(req, user);
		return Boss.ok(StartActions.userInfo(store().find("user", "userId", user.get("userId")), false)
				+ Boss.el("flagFirstLogin", "false"));
	}

	private static Map<String, String> order(String userId, String productId, String phone) {
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("orderId", store().nextId("order", "orderId", 1));
		o.put("userId", userId);
		o.put("productId", productId);
		if (phone != null) {
			o.put("phone", phone);
		}
		return o;
	}

	/** The records whose field is value (all if field is null), from startIndex to endIndex (1-based). */
	private static List<Map<String, String>> page(Boss.Req req, List<Map<String, String>> all, String field, String value) {
		if (field != null) {
			all.removeIf(r -> !String.valueOf(value).equals(r.get(field)));
		}
		int from = (int) Math.max(1, StartActions.number(req.get("startIndex")));
		int to = (int) Math.min(all.size(), StartActions.number(req.get("endIndex")));
		return from > to ? all.subList(0, 0) : all.subList(from - 1, to);
	}
}
