package com.dorlador.edu.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The actions of the Mine and More tabs: a studio's courseware (CoursewareManager), the search's
 * hot words and results (SearchSetInfoUtils, Search_InfoUtils), the personal info
 * (WB_GerenXinxiUtil) and binding share accounts (MoreBind2Utils). Courseware and search read the
 * seeded "product", "v8" and "user" records; hot words are the seeded "searchSet" records; a
 * user's share-account bindings are "accountBind" records (one a platform), besides the platform
 * a user signed up with (the user's own otherplatformId), which cannot be unbound.
 */
final class MoreActions {
	static final String EMAIL_WRONG = "10400103";
	static final String PHONE_WRONG = "10400105";
	static final String QQ_WRONG = "10400107";
	static final String PLATFORM_EMPTY = "10700124";
	static final String PLATFORM_UNKNOWN = "10700125";
	static final String TOKEN_EMPTY = "10700126";
	static final String PLATFORM_UID_EMPTY = "10700128";
	static final String SIGN_UP_BINDING = "10700132";

	private MoreActions() {
	}

	static void register() {
		Boss.action("product/mecProductSvr!queryProductList.action", MoreActions::courseware);
		Boss.action("searchset/searchSetSvr!getSearchSets.action", MoreActions::searchSets);
		Boss.action("space/v8InfoSvr!search.action", MoreActions::search);
		Boss.action("space/v8SetCenterSvr!queryUserInfo.action", loggedIn(MoreActions::queryUserInfo));
		Boss.action("space/v8SetCenterSvr!updateUserInfo.action", loggedIn(MoreActions::updateUserInfo));
		Boss.action("product/ThirdPartySVR!weiboBound.action", loggedIn(MoreActions::weiboBound));
	}

	private static Boss.Action loggedIn(Boss.Action action) {
		return req -> user(req) == null ? Boss.fail(FeedActions.NOT_LOGGED_IN) : action.handle(req);
	}

	private static Store store() {
		return StubServer.store;
	}

	private static Map<String, String> user(Boss.Req req) {
		return req.userId() == null ? null : store().find("user", "userId", req.userId());
	}

	/** The products, each id once (its first record). */
	private static List<Map<String, String>> products() {
		Set<String> seen = new LinkedHashSet<String>();
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : store().list("product")) {
			if (seen.add(p.get("productId"))) {
				out.add(p);
			}
		}
		return out;
	}

	/** xhrd08000031: the products of the studio v8Id, newest first, startIndex..endIndex. */
	private static String courseware(Boss.Req req) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : products()) {
			if (p.get("v8Id") != null && p.get("v8Id").equals(req.get("v8Id"))) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparing((Map<String, String> p) -> String.valueOf(p.get("onshervesDate"))).reversed());
		int from = (int) Math.max(1, StartActions.number(req.get("startIndex")));
		int to = (int) Math.min(found.size(), StartActions.number(req.get("endIndex")));
		StringBuilder sb = new StringBuilder("<productInfoList>\r\n");
		for (Map<String, String> p : from > to ? found.subList(0, 0) : found.subList(from - 1, to)) {
			sb.append(Boss.rec("productInfo", p, "productId", "productName", "productTypeId", "onshervesDate", "price",
					"v8Name", "downLoadNumber", "termSmallIco", "fileSize", "customFlag"));
		}
		return Boss.ok(sb.append("</productInfoList>\r\n").toString());
	}

	/** xhrd05000026: the hot words. */
	private static String searchSets(Boss.Req req) {
		StringBuilder sb = new StringBuilder("<searchSetList>\r\n");
		for (Map<String, String> s : store().list("searchSet")) {
			sb.append(Boss.rec("searchSetInfo", s, "commSearchSetId", "searchContent", "searchLink", "searchSetType"));
		}
		return Boss.ok(sb.append("</searchSetList>\r\n").toString());
	}

	/**
	 * xhrd0500012: courses (searchType P) or studios (V), or both (A), whose name holds the
	 * content. A certified studio (v8UserType J) carries its userTypeIco.
	 */
	private static String search(Boss.Req req) {
		String word = String.valueOf(req.get("content")).trim();
		String type = req.get("searchType");
		StringBuilder sb = new StringBuilder("<searchList>\r\n");
		if (!"V".equals(type)) {
			for (Map<String, String> p : products()) {
				if (String.valueOf(p.get("productName")).contains(word)) {
					sb.append("<searchInfo>\r\n").append(Boss.el("infoId", p.get("productId"))).append(Boss.el("infoType", "P"))
							.append(Boss.el("name", p.get("productName"))).append(Boss.el("desc", p.get("v8Name")))
							.append(Boss.el("consistType", p.get("consistType") == null ? "P" : p.get("consistType")))
							.append("</searchInfo>\r\n");
				}
			}
		}
		if (!"P".equals(type)) {
			Set<String> seen = new LinkedHashSet<String>();
			List<Map<String, String>> studios = store().list("v8");
			studios.addAll(store().list("user"));
			for (Map<String, String> v : studios) {
				if (String.valueOf(v.get("v8Name")).contains(word) && seen.add(v.get("v8Id"))) {
					String userType = v.get("v8UserType") == null ? "U" : v.get("v8UserType");
					sb.append("<searchInfo>\r\n").append(Boss.el("infoId", v.get("v8Id"))).append(Boss.el("infoType", "V"))
							.append(Boss.el("name", v.get("v8Name"))).append(Boss.el("desc", v.get("v8Sign")))
							.append(Boss.el("v8UserType", userType))
							.append("J".equals(userType) ? Boss.el("userTypeIco", StubServer.BASE + "pic/type/J.png") : "")
							.append("</searchInfo>\r\n");
				}
			}
		}
		return Boss.ok(sb.append("</searchList>\r\n").toString());
	}

	/** xhrd04000036: the asker's personal info; phone and e-mail default to the login name they signed up with. */
	private static String queryUserInfo(Boss.Req req) {
		Map<String, String> u = user(req);
		String login = u.get("loginName");
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("mobileNbr", u.getOrDefault("mobileNbr", login.matches("1\\d{10}") ? login : ""));
		info.put("name", u.get("trueName"));
		info.put("sex", u.get("sex"));
		info.put("email", u.getOrDefault("email", login.contains("@") ? login : ""));
		info.put("qq", u.get("qq"));
		info.put("petName", u.get("petName"));
		return Boss.ok(Boss.rec("userInfo", info, "mobileNbr", "name", "sex", "email", "qq", "petName"));
	}

	/** xhrd04000037: checks phone, e-mail and QQ, then saves the personal info (name as the true name). */
	private static String updateUserInfo(Boss.Req req) {
		String phone = String.valueOf(req.get("mobileNbr"));
		String email = String.valueOf(req.get("email"));
		String qq = req.get("qq") == null ? "" : req.get("qq");
		if (!phone.matches("1[3-9]\\d{9}")) {
			return Boss.fail(PHONE_WRONG);
		}
		if (!email.matches("[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
			return Boss.fail(EMAIL_WRONG);
		}
		if (!qq.isEmpty() && !qq.matches("[1-9]\\d{4,10}")) {
			return Boss.fail(QQ_WRONG);
		}
		Map<String, String> change = new LinkedHashMap<String, String>();
		change.put("mobileNbr", phone);
		change.put("trueName", req.get("name"));
		change.put("sex", req.get("sex"));
		change.put("email", email);
		change.put("qq", qq);
		change.put("petName", req.get("petName"));
		store().update("user", "userId", req.userId(), change);
		return Boss.ok("");
	}

	/**
	 * xhrd05000029: type 4 unbinds the platform, other types bind it (3), bind it again (2) or
	 * refresh its token (1), each keeping the platform's account, token and share setting.
	 */
	private static String weiboBound(Boss.Req req) {
		String platform = req.get("otherplatformId");
		if (platform == null || platform.isEmpty()) {
			return Boss.fail(PLATFORM_EMPTY);
		}
		if (!platform.matches("[123]")) {
			return Boss.fail(PLATFORM_UNKNOWN);
		}
		String key = req.userId() + "/" + platform;
		if ("4".equals(req.get("type"))) {
			if (platform.equals(user(req).get("otherplatformId"))) {
				return Boss.fail(SIGN_UP_BINDING);
			}
			store().remove("accountBind", "key", key);
			return Boss.ok("");
		}
		if (req.get("otherplatformUid") == null || req.get("otherplatformUid").isEmpty()) {
			return Boss.fail(PLATFORM_UID_EMPTY);
		}
		if (req.get("accessToken") == null || req.get("accessToken").isEmpty()) {
			return Boss.fail(TOKEN_EMPTY);
		}
		store().remove("accountBind", "key", key);
		Map<String, String> bind = new LinkedHashMap<String, String>();
		bind.put("key", key);
		bind.put("userId", req.userId());
		for (String f : new String[] { "otherplatformId", "otherplatformUid", "accessToken", "effectiveTime", "openId" }) {
			bind.put(f, req.get(f));
		}
		bind.put("otherplatformLogin", req.get("otherplatformAccount"));
		bind.put("shareSet", req.get("isSendOutLink"));
		store().add("accountBind", bind);
		return Boss.ok("");
	}
}
