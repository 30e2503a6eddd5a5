package com.dorlador.edu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The recommend area's JSON codes: the recommended feeds, the activities, an activity and its vote,
 * voting, and the education news (INTER00037-41). Reply tags are those the app's parsers read
 * (GetDynamicUtil, GetActListUtil, GetActDetailUtil, GetVoteReUtil, EduInforParser). The BOSS
 * actions its screens ask are the square's (ads, category contents, online news), FeedActions'
 * (an activity's contributions), RelationActions' (follow) and StudyActions' (related courses).
 */
final class RecommendActions {
	static final String NOT_LOGGED_IN = "10100005";
	static final String VOTE_REFUSED = "20400001";

	private RecommendActions() {
	}

	static void register() {
		JsonApi.CODES.put("INTER00037", RecommendActions::feeds);
		JsonApi.CODES.put("INTER00038", RecommendActions::actives);
		JsonApi.CODES.put("INTER00039", RecommendActions::vote);
		JsonApi.CODES.put("INTER00040", RecommendActions::active);
		JsonApi.CODES.put("INTER00041", RecommendActions::eduNews);
	}

	private static Store store() {
		return StubServer.store;
	}

	// ---- JSON codes ----

	/** INTER00037: the feeds, newest first, in the asked window. */
	private static JsonObject feeds(JsonObject data, Map<String, String> session) {
		List<Map<String, String>> feeds = store().list("feed");
		feeds.sort(Comparator.comparingLong((Map<String, String> f) -> StartActions.number(f.get("createLongMill"))).reversed());
		JsonArray list = new JsonArray();
		for (Map<String, String> f : page(feeds, data.getAsJsonObject("pageInfo"))) {
			f.putIfAbsent("partyObjectId", f.get("v8Id"));
			f.put("createDate", FeedActions.date(new java.util.Date(StartActions.number(f.get("createLongMill")))));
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

}
