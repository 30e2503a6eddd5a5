package com.dorlador.edu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The recommend area of the stand-in backend: the JSON codes of the activities, votes,
 * recommended feeds and education news (INTER00037-41, 45), and the BOSS actions its screens
 * read: famous teachers, schools and areas (CategoryContentSvr), the activity ads
 * (advertisementV8List2), an activity's contributions (queryUserFeedWithPage, type 24), follow
 * and unfollow (v8Follow), the China teacher news (queryOnlineNews) and related courses
 * (productSvr!queryProductList). Reply tags are those the app's parsers read (GetActDetailUtil,
 * GetVoteReUtil, GetActListUtil, GetDynamicUtil, EduInforParser, Famous_*Manager,
 * HotPointAdInfoUtil, GetActFeedListInfoUtils, ChinaTeacherManager, ProductDetailsManager).
 * Paths other areas serve too hand the requests this area does not know to the action
 * registered there before.
 */
final class RecommendActions {
	static final String NOT_LOGGED_IN = "10100005";
	static final String VOTE_REFUSED = "20400001";

	private static final String[] V8_FIELDS = { "v8Id", "v8Name", "v8Ico", "v8Url", "v8UserType", "sex", "v8Sign",
			"fansCount", "productCount" };
	private static final String[] FEED_FIELDS = { "userFeedId", "userFeedTypeId", "partyObjectId", "nickName",
			"createDate", "feedContent", "feedObjectType", "feedObjectId", "feedSts", "createLongMill", "shareCount",
			"replyCount", "v8IcoUrl", "v8UserType", "existsPictrue" };
	private static final String[] PRODUCT_FIELDS = { "productId", "productName", "productTypeId", "onshervesDate",
			"price", "v8Name", "downLoadNumber", "termSmallIco", "fileSize", "customFlag" };

	private RecommendActions() {
	}

	static void register() {
		JsonApi.CODES.put("INTER00037", RecommendActions::feeds);
		JsonApi.CODES.put("INTER00038", RecommendActions::actives);
		JsonApi.CODES.put("INTER00039", RecommendActions::vote);
		JsonApi.CODES.put("INTER00040", RecommendActions::active);
		JsonApi.CODES.put("INTER00041", RecommendActions::eduNews);
		JsonApi.CODES.put("INTER00045", RecommendActions::share);
		share("square/CategoryContentSvr!queryCategoryContent.action",
				req -> store().find("famousCategory", "termCateId", req.get("termCateId")) != null,
				RecommendActions::categoryContent);
		share("square/V8SquareSVR!advertisementV8List2.action", req -> true, RecommendActions::adverts);
		share("uc/userFeedSvr!queryUserFeedWithPage.action", req -> "24".equals(req.get("userFeedTypeId")),
				RecommendActions::contributions);
		share("space/v8InfoSvr!v8Follow.action", req -> true, RecommendActions::follow);
		share("uc/userFeedSvr!queryOnlineNews.action", req -> true, RecommendActions::onlineNews);
		share("product/productSvr!queryProductList.action", req -> req.get("relatedProductId") != null,
				RecommendActions::relatedProducts);
	}

	private static Store store() {
		return StubServer.store;
	}

	/** Serves path for the requests mine accepts; others go to the action registered there before, if any. */
	private static void share(String path, Predicate<Boss.Req> mine, Boss.Action action) {
		Boss.Action before = StubServer.ACTIONS.get(path);
		Boss.action(path, req -> before == null || mine.test(req) ? action.handle(req) : before.handle(req));
	}

	// ---- JSON codes ----

	/** INTER00037: the feeds, newest first, in the asked window. */
	private static JsonObject feeds(JsonObject data, Map<String, String> session) {
		List<Map<String, String>> feeds = store().list("feed");
		feeds.sort(Comparator.comparingLong((Map<String, String> f) -> StartActions.number(f.get("createLongMill"))).reversed());
		JsonArray list = new JsonArray();
		for (Map<String, String> f : page(feeds, data.getAsJsonObject("pageInfo"))) {
			f.putIfAbsent("partyObjectId", f.get("v8Id"));
			list.add(JsonApi.object(f));
		}
		return ok("userFeedList", list);
	}

	/** INTER00038: the activities, newest first, in the asked window. */
	private static JsonObject actives(JsonObject data, Map<String, String> session) {
		JsonArray list = new JsonArray();
		for (Map<String, String> a : page(newestActives(), data.getAsJsonObject("pageInfo"))) {
			list.add(activeInfo(a, session));
		}
		return ok("activeList", list);
	}

	/** INTER00040: one activity with its vote (and whether this user voted) or its contribution call. */
	private static JsonObject active(JsonObject data, Map<String, String> session) {
		Map<String, String> a = store().find("active", "activeId", JsonApi.str(data, "activeId"));
		if (a == null) {
			return JsonApi.rsp("20400002", "活动不存在");
		}
		JsonObject rsp = JsonApi.rsp(Boss.OK, "成功");
		rsp.add("data", activeInfo(a, session));
		return rsp;
	}

	/**
	 * INTER00039: a logged-in user's vote, counted once: the ids must be choices of the activity's
	 * vote, exactly one in single mode ("S"). Replies with the new counts.
	 */
	private static JsonObject vote(JsonObject data, Map<String, String> session) {
		String userId = session.get("userId");
		if (userId == null || userId.isEmpty()) {
			return JsonApi.rsp(NOT_LOGGED_IN, "请先登录");
		}
		String activeId = JsonApi.str(data, "activeId");
		Map<String, String> a = store().find("active", "activeId", activeId);
		JsonArray ids = data.has("voteIds") && data.get("voteIds").isJsonArray() ? data.getAsJsonArray("voteIds") : new JsonArray();
		if (a == null || a.get("voteTitle") == null || ids.isEmpty() || ("S".equals(a.get("selectMode")) && ids.size() > 1)) {
			return JsonApi.rsp(VOTE_REFUSED, "投票无效");
		}
		if (voted(activeId, userId)) {
			return JsonApi.rsp(VOTE_REFUSED, "您已经投过票了");
		}
		List<String> chosen = new ArrayList<String>();
		for (JsonElement id : ids) {
			Map<String, String> choice = store().find("voteItem", "voteId", id.getAsString());
			if (choice == null || !activeId.equals(choice.get("activeId")) || chosen.contains(id.getAsString())) {
				return JsonApi.rsp(VOTE_REFUSED, "投票无效");
			}
			chosen.add(id.getAsString());
		}
		for (String id : chosen) {
			Map<String, String> choice = store().find("voteItem", "voteId", id);
			store().update("voteItem", "voteId", id, Map.of("voteCount", String.valueOf(StartActions.number(choice.get("voteCount")) + 1)));
		}
		store().update("active", "activeId", activeId, Map.of("voteUserNum", String.valueOf(StartActions.number(a.get("voteUserNum")) + 1)));
		store().add("voted", Map.of("activeId", activeId, "userId", userId));
		return ok("voteList", voteList(activeId));
	}

	/** INTER00041: the education news, newest first, in the asked window. */
	private static JsonObject eduNews(JsonObject data, Map<String, String> session) {
		List<Map<String, String>> news = store().list("eduNews");
		news.sort(Comparator.comparingLong((Map<String, String> n) -> StartActions.number(n.get("releaseTime"))).reversed());
		JsonArray list = new JsonArray();
		for (Map<String, String> n : page(news, data.getAsJsonObject("pageInfo"))) {
			JsonObject o = JsonApi.object(n);
			o.addProperty("educationInfoId", StartActions.number(n.get("educationInfoId")));
			list.add(o);
		}
		return ok("educationInfoList", list);
	}

	/** INTER00045: a share of an activity (type A) is recorded. */
	private static JsonObject share(JsonObject data, Map<String, String> session) {
		if (store().find("active", "activeId", JsonApi.str(data, "targetId")) == null) {
			return JsonApi.rsp("20400002", "活动不存在");
		}
		store().add("share", Map.of("type", String.valueOf(JsonApi.str(data, "type")), "targetId", JsonApi.str(data, "targetId"),
				"userId", String.valueOf(session.get("userId"))));
		return JsonApi.rsp(Boss.OK, "分享成功");
	}

	private static List<Map<String, String>> newestActives() {
		List<Map<String, String>> actives = store().list("active");
		actives.sort(Comparator.comparingLong((Map<String, String> a) -> StartActions.number(a.get("releaseTime"))).reversed());
		return actives;
	}

	private static JsonObject activeInfo(Map<String, String> a, Map<String, String> session) {
		JsonObject o = new JsonObject();
		o.addProperty("activeId", StartActions.number(a.get("activeId")));
		for (String f : new String[] { "activeTitle", "activeContent", "activeIco", "activePic", "publishDate", "releaseTime" }) {
			o.addProperty(f, a.get(f));
		}
		if (a.get("collectId") != null) {
			JsonObject collect = new JsonObject();
			for (String f : new String[] { "collectId", "collectTitle", "validityDate" }) {
				collect.addProperty(f, a.get(f));
			}
			o.add("collect", collect);
		}
		if (a.get("voteTitle") != null) {
			JsonObject vote = new JsonObject();
			vote.addProperty("voteTitle", a.get("voteTitle"));
			vote.addProperty("selectMode", a.get("selectMode"));
			vote.addProperty("hasVoted", voted(a.get("activeId"), session.get("userId")));
			vote.addProperty("voteUserNum", StartActions.number(a.get("voteUserNum")));
			vote.add("voteList", voteList(a.get("activeId")));
			o.add("vote", vote);
		}
		return o;
	}

	private static JsonArray voteList(String activeId) {
		JsonArray list = new JsonArray();
		for (Map<String, String> v : store().list("voteItem")) {
			if (activeId.equals(v.get("activeId"))) {
				JsonObject o = new JsonObject();
				for (String f : new String[] { "voteId", "voteLabel", "voteCount" }) {
					o.addProperty(f, v.get(f));
				}
				list.add(o);
			}
		}
		return list;
	}

	private static boolean voted(String activeId, String userId) {
		if (userId == null || userId.isEmpty()) {
			return false;
		}
		for (Map<String, String> v : store().list("voted")) {
			if (activeId.equals(v.get("activeId")) && userId.equals(v.get("userId"))) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject ok(String name, JsonArray list) {
		JsonObject out = new JsonObject();
		out.add(name, list);
		JsonObject rsp = JsonApi.rsp(Boss.OK, "成功");
		rsp.add("data", out);
		return rsp;
	}

	/** The 1-based inclusive window startIndex..endIndex of a JSON pageInfo (all if none). */
	private static <T> List<T> page(List<T> all, JsonObject pageInfo) {
		if (pageInfo == null) {
			return all;
		}
		return window(all, JsonApi.str(pageInfo, "startIndex"), JsonApi.str(pageInfo, "endIndex"));
	}

	private static <T> List<T> window(List<T> all, String startIndex, String endIndex) {
		int from = (int) Math.max(1, StartActions.number(startIndex)) - 1;
		int to = endIndex == null ? all.size() : (int) Math.min(all.size(), StartActions.number(endIndex));
		return from >= to ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, to));
	}

	private static <T> List<T> window(List<T> all, Boss.Req req) {
		return window(all, req.get("startIndex"), req.get("endIndex"));
	}

	// ---- BOSS actions ----

	/**
	 * xhrd08000031/xhrd08000003: the content of a category: its sub-categories (type FL, as
	 * termCategory) or its people (SH, V8, as v8Info with this user's relationship to each).
	 */
	private static String categoryContent(Boss.Req req) {
		String cate = req.get("termCateId");
		StringBuilder sb = new StringBuilder();
		if ("FL".equals(req.get("type"))) {
			List<Map<String, String>> subs = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : store().list("famousCategory")) {
				if (cate.equals(c.get("parent"))) {
					subs.add(c);
				}
			}
			sb.append("<categoryList>\r\n");
			for (Map<String, String> c : window(subs, req)) {
				sb.append(Boss.rec("termCategory", c, "imageAdd", "name", "termCateId", "type", "downloadNum"));
			}
			return Boss.ok(sb.append("</categoryList>\r\n").toString());
		}
		List<Map<String, String>> people = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : store().list("famousV8")) {
			if (cate.equals(v.get("termCateId"))) {
				people.add(v);
			}
		}
		String me = myV8Id(req);
		sb.append("<v8List>\r\n");
		for (Map<String, String> v : window(people, req)) {
			int fans = 0;
			for (Map<String, String> f : store().list("follow")) {
				fans += v.get("v8Id").equals(f.get("followV8Id")) ? 1 : 0;
			}
			v.put("fansCount", String.valueOf(StartActions.number(v.get("fansCount")) + fans));
			sb.append("<v8Info>\r\n").append(Boss.rec(null, v, V8_FIELDS))
					.append(Boss.el("v8Relationship", follows(me, v.get("v8Id")) ? "1" : "-1")).append("</v8Info>\r\n");
		}
		return Boss.ok(sb.append("</v8List>\r\n").toString());
	}

	/** xhrd04000025: the ads of the asked adType (picLink holds the link's own tags). */
	private static String adverts(Boss.Req req) {
		StringBuilder sb = new StringBuilder("<advertisementList>\r\n");
		for (Map<String, String> a : store().list("advert")) {
			if (a.get("adType").equals(req.get("adType"))) {
				sb.append(Boss.rec("advertisementItem", a, "picURL", "picLink", "advertType", "advertName"));
			}
		}
		return Boss.ok(sb.append("</advertisementList>\r\n").toString());
	}

	/** xhrd04000017 with userFeedTypeId 24: the contributions to a call (feedObjectId), newest first. */
	private static String contributions(Boss.Req req) {
		List<Map<String, String>> feeds = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : store().list("feed")) {
			if ("24".equals(f.get("userFeedTypeId")) && String.valueOf(req.get("feedObjectId")).equals(f.get("feedObjectId"))) {
				f.put("partyObjectId", f.get("v8Id"));
				f.put("nickName", f.get("v8NickName"));
				feeds.add(f);
			}
		}
		feeds.sort(Comparator.comparingLong((Map<String, String> f) -> StartActions.number(f.get("createLongMill"))).reversed());
		StringBuilder sb = new StringBuilder("<resultFeedBean>\r\n<resultFeedList>\r\n");
		for (Map<String, String> f : window(feeds, req)) {
			sb.append(Boss.rec("userFeed", f, FEED_FIELDS));
		}
		return Boss.ok(sb.append("</resultFeedList>\r\n</resultFeedBean>\r\n").toString());
	}

	/** xhrd04000003: the user follows (A) or stops following (C) a v8. */
	private static String follow(Boss.Req req) {
		String me = myV8Id(req);
		if (me == null) {
			return Boss.fail(NOT_LOGGED_IN);
		}
		String other = req.get("followV8Id");
		store().remove("follow", "pair", me + ">" + other);
		if ("A".equals(req.get("followType"))) {
			store().add("follow", Map.of("pair", me + ">" + other, "v8Id", me, "followV8Id", other));
		}
		return Boss.ok("");
	}

	/** xhrd07000001: the online news of a merchant, newest first. */
	private static String onlineNews(Boss.Req req) {
		List<Map<String, String>> news = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : store().list("onLineNews")) {
			if (n.get("merchantId").equals(req.get("merchantId"))) {
				news.add(n);
			}
		}
		news.sort(Comparator.comparing((Map<String, String> n) -> n.get("publishDate")).reversed());
		StringBuilder sb = new StringBuilder("<list>\r\n");
		for (Map<String, String> n : window(news, req)) {
			sb.append(Boss.rec("onLineNews", n, "onlineNewsId", "newsTitle", "publishDate", "createDate", "newsTypeId", "source"));
		}
		return Boss.ok(sb.append("</list>\r\n").toString());
	}

	/**
	 * xhrd08000031 with relatedProductId: the other products of that product's category, most
	 * downloaded first (orderType D) or newest first (N).
	 */
	private static String relatedProducts(Boss.Req req) {
		Map<String, String> of = store().find("product", "productId", req.get("relatedProductId"));
		List<Map<String, String>> related = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : store().list("product")) {
			if (of != null && !p.get("productId").equals(of.get("productId")) && String.valueOf(of.get("termCateId")).equals(p.get("termCateId"))) {
				related.add(p);
			}
		}
		related.sort("N".equals(req.get("orderType"))
				? Comparator.comparing((Map<String, String> p) -> p.get("onshervesDate")).reversed()
				: Comparator.comparingLong((Map<String, String> p) -> StartActions.number(p.get("downLoadNumber"))).reversed());
		StringBuilder sb = new StringBuilder(Boss.el("name", of == null ? "" : of.get("productName")));
		for (Map<String, String> p : window(related, req)) {
			sb.append(Boss.rec("productInfo", p, PRODUCT_FIELDS));
		}
		return Boss.ok(sb.toString());
	}

	private static String myV8Id(Boss.Req req) {
		Map<String, String> user = req.userId() == null ? null : store().find("user", "userId", req.userId());
		return user == null ? null : user.get("v8Id");
	}

	private static boolean follows(String v8Id, String other) {
		return v8Id != null && store().find("follow", "pair", v8Id + ">" + other) != null;
	}

}
