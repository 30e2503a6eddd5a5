/*
 * Answers the relation, message and profile actions from the shared StubServer.store, so every
 * handler sees the changes the others made. register binds each action path to a handler, and
 * wraps most of them in loggedIn, which answers NOT_LOGGED_IN when the session's userId maps to no
 * user with a v8Id. List handlers gather matching records, putting later store entries first, then
 * cut them with page to the request's 1-based inclusive startIndex..endIndex. They render each
 * record with Boss.el or Boss.rec inside Boss.ok, and look up the other user through space or
 * user. Change handlers check existence and blacklist entries first and fail with one of the codes
 * above. Blacklisting someone also removes follows and friend requests in both directions, and a
 * saved avatar adds its image routes to StubServer.ROUTES.
 */
package com.dorlador.edu.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The BOSS XML actions of relations, private messages and profile editing: fans, follows, friend
 * requests ("求关注") and the blacklist, with the follow, ask, block and unblock changes; mutual
 * follows for the contact picker; sending a private message; reading and editing a profile and
 * its avatar. Store kinds: follow{followId,fromV8Id,toV8Id}, friendRequest{friendId,fromV8Id,toV8Id},
 * black{blacklistId,ownerV8Id,v8Id,blacklistDate}, sms{smsId,senderId,toV8Id,smsContent,
 * smsSendDate,smsType,smsTitle}. Reply tags are those the app's parsers read (FansListInfoUtils,
 * AttentionListInfoUtil, FriReqListInfoUtils, BlackListInfoUtils, TwoAttentionListInfoUtil,
 * MyWb_BasicInfoUtils, WB_TouxiangUtil).
 */
final class RelationActions {
	static final String USER_GONE = "11100010";
	static final String BLACKLISTED = "11100007";
	static final String NO_BLACKLIST_ID = "11100012";
	static final String NO_MESSAGE = "11000011";
	static final String BAD_REQUEST = "10100002";
	static final String NOT_LOGGED_IN = "10100005";
	static final String STUDIO_NAME_EMPTY = "10700122";
	static final String STUDIO_NAME_TAKEN = "10700123";

	private RelationActions() {
	}

	static void register() {
		Boss.action("space/v8InfoSvr!v8FansList.action", RelationActions::fansList);
		Boss.action("space/v8InfoSvr!v8FollowList.action", RelationActions::followList);
		Boss.action("space/v8InfoSvr!v8TwoFollowList.action", RelationActions::twoFollowList);
		Boss.action("uc/userFriendsInfoSvr!applyFriendList.action", loggedIn(RelationActions::applyFriendList));
		Boss.action("uc/userBehavioralControlServiceSvr!userBlackList.action", loggedIn(RelationActions::blackList));
		Boss.action("space/v8InfoSvr!v8Follow.action", loggedIn(RelationActions::follow));
		Boss.action("uc/userFriendsInfoSvr!addFriend.action", loggedIn(RelationActions::addFriend));
		Boss.action("uc/userBehavioralControlServiceSvr!addToBlack.action", loggedIn(RelationActions::addToBlack));
		Boss.action("uc/userBehavioralControlServiceSvr!removeFromBlack.action", loggedIn(RelationActions::removeFromBlack));
		Boss.action("interact/ConversationSVR!createConversation.action", loggedIn(RelationActions::createConversation));
		Boss.action("space/v8InfoSvr!queryV8OtherInfo.action", RelationActions::queryV8OtherInfo);
		Boss.action("space/v8InfoSvr!editV8Info.action", loggedIn(RelationActions::editV8Info));
		Boss.action("space/v8InfoSvr!saveV8Ico.action", loggedIn(RelationActions::saveV8Ico));
	}

	/** An action for a logged-in user only (a visitor's token is refused). */
	private static Boss.Action loggedIn(Boss.Action action) {
		return req -> me(req) == null ? Boss.fail(NOT_LOGGED_IN) : action.handle(req);
	}

	private static Store store() {
		return StubServer.store;
	}

	/** The v8Id of the session's user, or null. */
	private static String me(Boss.Req req) {
		Map<String, String> user = req.userId() == null ? null : store().find("user", "userId", req.userId());
		return user == null ? null : user.get("v8Id");
	}

	private static Map<String, String> user(String v8Id) {
		return store().find("user", "v8Id", v8Id);
	}

	/** A user's v8 space, or else a v8 record (a studio, school ... that is no user's account). */
	private static Map<String, String> space(String v8Id) {
		Map<String, String> u = user(v8Id);
		return u != null ? u : store().find("v8", "v8Id", v8Id);
	}

	private static boolean follows(String from, String to) {
		for (Map<String, String> f : store().list("follow")) {
			if (f.get("fromV8Id").equals(from) && f.get("toV8Id").equals(to)) {
				return true;
			}
		}
		return false;
	}

	private static boolean blocked(String owner, String v8Id) {
		for (Map<String, String> b : store().list("black")) {
			if (b.get("ownerV8Id").equals(owner) && b.get("v8Id").equals(v8Id)) {
				return true;
			}
		}
		return false;
	}

	/** The v8Ids at the other end of the follows to (fans) or from (follows) a user, newest first. */
	private static List<String> ends(String v8Id, boolean fans) {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> f : store().list("follow")) {
			if (f.get(fans ? "toV8Id" : "fromV8Id").equals(v8Id)) {
				out.add(0, f.get(fans ? "fromV8Id" : "toV8Id"));
			}
		}
		return out;
	}

	private static int count(String v8Id, boolean fans) {
		return ends(v8Id, fans).size();
	}

	/** The 1-based inclusive startIndex..endIndex window of a list. */
	private static <T> List<T> page(Boss.Req req, List<T> all) {
		int start = (int) Math.max(1, StartActions.number(req.get("startIndex")));
		int end = (int) Math.min(all.size(), StartActions.number(req.get("endIndex")));
		return start > end ? Collections.<T>emptyList() : all.subList(start - 1, end);
	}

	private static String v8UserType(Map<String, String> u) {
		return u.getOrDefault("v8UserType", "U");
	}

	private static String products(Map<String, String> u) {
		return u.getOrDefault("productCount", "0");
	}

	/** xhrd04000005: the fans of v8Id, followStsA 1 where v8Id follows the fan back. */
	private static String fansList(Boss.Req req) {
		String owner = req.get("v8Id");
		List<String> fans = ends(owner, true);
		StringBuilder sb = new StringBuilder("<v8FansList>\r\n");
		for (String id : page(req, fans)) {
			Map<String, String> u = space(id);
			sb.append("<fansInfo>\r\n").append(Boss.el("v8ID", id)).append(Boss.el("v8Ico", u.get("v8Ico")))
					.append(Boss.el("v8Name", u.get("v8Name"))).append(Boss.el("fansCount", fans.size()))
					.append(Boss.el("followStsA", follows(owner, id) ? "1" : "0"))
					.append(Boss.el("v8UserType", v8UserType(u))).append(Boss.el("v8Sex", u.get("sex")))
					.append(Boss.el("followCount", count(id, false))).append(Boss.el("fanCount", count(id, true)))
					.append(Boss.el("productCount", products(u))).append("</fansInfo>\r\n");
		}
		return Boss.ok(sb.append("</v8FansList>\r\n").toString());
	}

	/** xhrd04000027: whom v8Id follows, followStsF 1 where they follow back. */
	private static String followList(Boss.Req req) {
		String owner = req.get("v8Id");
		List<String> follows = ends(owner, false);
		StringBuilder sb = new StringBuilder("<v8FollowList>\r\n");
		for (String id : page(req, follows)) {
			Map<String, String> u = space(id);
			sb.append("<followInfo>\r\n").append(Boss.el("v8ID", id)).append(Boss.el("v8Name", u.get("v8Name")))
					.append(Boss.el("v8Sign", u.get("v8Sign"))).append(Boss.el("v8Ico", u.get("v8Ico")))
					.append(Boss.el("v8NickName", u.get("v8Name"))).append(Boss.el("v8UserType", v8UserType(u)))
					.append(Boss.el("v8UserId", u.get("userId"))).append(Boss.el("followCount", follows.size()))
					.append(Boss.el("productCount", products(u))).append(Boss.el("fansCount", count(id, true)))
					.append(Boss.el("followStsF", follows(id, owner) ? "1" : "0")).append("</followInfo>\r\n");
		}
		return Boss.ok(sb.append("</v8FollowList>\r\n").toString());
	}

	/** xhrd05000027: the mutual follows of v8Id, those whose name holds v8Name when it is given. */
	private static String twoFollowList(Boss.Req req) {
		String owner = req.get("v8Id");
		String name = req.get("v8Name");
		List<Map<String, String>> friends = new ArrayList<Map<String, String>>();
		for (String id : ends(owner, false)) {
			Map<String, String> u = space(id);
			if (follows(id, owner) && (name == null || u.get("v8Name").contains(name))) {
				friends.add(u);
			}
		}
		StringBuilder sb = new StringBuilder("<v8InfoList>\r\n");
		for (Map<String, String> u : page(req, friends)) {
			sb.append("<v8Info>\r\n").append(Boss.rec(null, u, "v8Id", "v8Name", "v8Ico"))
					.append(Boss.el("v8UserType", v8UserType(u))).append("</v8Info>\r\n");
		}
		return Boss.ok(sb.append("</v8InfoList>\r\n").toString());
	}

	/** xhrd04000011: the friend requests sent to the session's user, newest first. */
	private static String applyFriendList(Boss.Req req) {
		List<Map<String, String>> asked = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : store().list("friendRequest")) {
			if (r.get("toV8Id").equals(me(req))) {
				asked.add(0, r);
			}
		}
		StringBuilder sb = new StringBuilder("<v8List>\r\n");
		for (Map<String, String> r : page(req, asked)) {
			Map<String, String> u = user(r.get("fromV8Id"));
			sb.append("<v8Info>\r\n").append(Boss.el("v8HeadIco", u.get("v8Ico"))).append(Boss.el("v8Id", u.get("v8Id")))
					.append(Boss.el("friendId", r.get("friendId"))).append(Boss.el("v8Name", u.get("v8Name")))
					.append(Boss.el("v8NickName", u.get("v8Name"))).append(Boss.el("v8UserId", u.get("userId")))
					.append(Boss.el("fansCount", count(u.get("v8Id"), true)))
					.append(Boss.el("followsCount", count(u.get("v8Id"), false)))
					.append(Boss.el("productCount", products(u))).append("</v8Info>\r\n");
		}
		return Boss.ok(sb.append("</v8List>\r\n").toString());
	}

	/** The session user's blacklist, newest first. */
	private static String blackList(Boss.Req req) {
		List<Map<String, String>> black = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : store().list("black")) {
			if (b.get("ownerV8Id").equals(me(req))) {
				black.add(0, b);
			}
		}
		StringBuilder sb = new StringBuilder("<blackList>\r\n");
		for (Map<String, String> b : page(req, black)) {
			Map<String, String> u = user(b.get("v8Id"));
			sb.append("<userBlackListInfo>\r\n").append(Boss.rec(null, b, "v8Id", "blacklistId", "blacklistDate"))
					.append(Boss.el("v8Ico", u.get("v8Ico"))).append(Boss.el("v8NickName", u.get("v8Name")))
					.append(Boss.el("v8UserType", v8UserType(u))).append(Boss.el("fansCount", count(b.get("v8Id"), true)))
					.append(Boss.el("followsCount", count(b.get("v8Id"), false)))
					.append(Boss.el("productCount", products(u))).append("</userBlackListInfo>\r\n");
		}
		return Boss.ok(sb.append("</blackList>\r\n").toString());
	}

	/**
	 * xhrd04000003: followType A follows followV8Id, C stops following; either way answers (takes
	 * away) that user's friend request to the session's user.
	 */
	private static String follow(Boss.Req req) {
		String me = me(req);
		String other = req.get("followV8Id");
		if (space(other) == null) {
			return Boss.fail(USER_GONE);
		}
		if ("A".equals(req.get("followType"))) {
			if (blocked(other, me)) {
				return Boss.fail(BLACKLISTED);
			}
			if (!follows(me, other)) {
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("followId", store().nextId("follow", "followId", 1));
				f.put("fromV8Id", me);
				f.put("toV8Id", other);
				store().add("follow", f);
			}
		} else {
			unfollow(me, other);
		}
		dropRequests(other, me);
		return Boss.ok("");
	}

	/** xhrd04000043: asks the user with userId friendUserId to follow the session's user. */
	private static String addFriend(Boss.Req req) {
		String me = me(req);
		Map<String, String> other = store().find("user", "userId", req.get("friendUserId"));
		if (other == null) {
			return Boss.fail(USER_GONE);
		}
		if (blocked(other.get("v8Id"), me)) {
			return Boss.fail(BLACKLISTED);
		}
		dropRequests(me, other.get("v8Id"));
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("friendId", store().nextId("friendRequest", "friendId", 1));
		r.put("fromV8Id", me);
		r.put("toV8Id", other.get("v8Id"));
		store().add("friendRequest", r);
		return Boss.ok("");
	}

	/** xhrd05000022: blacklists blackV8Id; follows and requests between the two end. */
	private static String addToBlack(Boss.Req req) {
		String me = me(req);
		String other = req.get("blackV8Id");
		if (user(other) == null) {
			return Boss.fail(USER_GONE);
		}
		if (!blocked(me, other)) {
			Map<String, String> b = new LinkedHashMap<String, String>();
			b.put("blacklistId", store().nextId("black", "blacklistId", 1));
			b.put("ownerV8Id", me);
			b.put("v8Id", other);
			b.put("blacklistDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			store().add("black", b);
		}
		unfollow(me, other);
		unfollow(other, me);
		dropRequests(me, other);
		dropRequests(other, me);
		return Boss.ok("");
	}

	/** xhrd05000023: takes the session user's blacklist entry blacklistId away. */
	private static String removeFromBlack(Boss.Req req) {
		Map<String, String> b = store().find("black", "blacklistId", req.get("blacklistId"));
		if (b == null || !b.get("ownerV8Id").equals(me(req))) {
			return Boss.fail(NO_BLACKLIST_ID);
		}
		store().remove("black", "blacklistId", b.get("blacklistId"));
		return Boss.ok("");
	}

	private static void unfollow(String from, String to) {
		for (Map<String, String> f : store().list("follow")) {
			if (f.get("fromV8Id").equals(from) && f.get("toV8Id").equals(to)) {
				store().remove("follow", "followId", f.get("followId"));
			}
		}
	}

	private static void dropRequests(String from, String to) {
		for (Map<String, String> r : store().list("friendRequest")) {
			if (r.get("fromV8Id").equals(from) && r.get("toV8Id").equals(to)) {
				store().remove("friendRequest", "friendId", r.get("friendId"));
			}
		}
	}

	/** xhrd0500003: stores a private message from the session's user to smsToObjectId. */
	private static String createConversation(Boss.Req req) {
		String me = me(req);
		String to = req.get("smsToObjectId");
		String content = req.get("smsContent");
		if (user(to) == null) {
			return Boss.fail(USER_GONE);
		}
		if (blocked(to, me)) {
			return Boss.fail(BLACKLISTED);
		}
		if (content == null || content.isEmpty()) {
			return Boss.fail(NO_MESSAGE);
		}
		Map<String, String> sms = new LinkedHashMap<String, String>();
		sms.put("smsId", store().nextId("sms", "smsId", 1));
		sms.put("senderId", me);
		sms.put("toV8Id", to);
		sms.put("smsContent", content);
		sms.put("smsSendDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		sms.put("smsType", req.get("smsType"));
		sms.put("smsTitle", req.get("smsTitle"));
		store().add("sms", sms);
		return Boss.ok("");
	}

	/** xhrd04000024: a user's profile and counts. */
	private static String queryV8OtherInfo(Boss.Req req) {
		Map<String, String> u = user(req.get("v8Id"));
		if (u == null) {
			return Boss.fail(USER_GONE);
		}
		String id = u.get("v8Id");
		int friends = 0;
		for (String f : ends(id, false)) {
			friends += follows(f, id) ? 1 : 0;
		}
		return Boss.ok("<v8Info>\r\n" + Boss.rec(null, u, "v8Id", "v8Name", "v8Sign", "v8Ico", "v8Desc", "sex", "trueName")
				+ Boss.el("v8UserType", v8UserType(u)) + Boss.el("v8UserId", u.get("userId"))
				+ Boss.el("v8NickName", u.get("v8Name")) + Boss.el("v8AttentCount", count(id, false))
				+ Boss.el("v8FansCount", count(id, true)) + Boss.el("v8FriendCount", friends)
				+ Boss.el("V8GoodsCount", products(u)) + "</v8Info>\r\n");
	}

	/** xhrd04000022: the session user's studio name, signature, description, sex and true name. */
	private static String editV8Info(Boss.Req req) {
		String me = me(req);
		String name = req.get("v8Name");
		if (name == null || name.isEmpty()) {
			return Boss.fail(STUDIO_NAME_EMPTY);
		}
		Map<String, String> holder = store().find("user", "v8Name", name);
		if (holder != null && !holder.get("v8Id").equals(me)) {
			return Boss.fail(STUDIO_NAME_TAKEN);
		}
		Map<String, String> change = new LinkedHashMap<String, String>();
		for (String f : new String[] { "v8Name", "v8Sign", "v8Desc", "sex", "trueName" }) {
			if (req.get(f) != null) {
				change.put(f, req.get(f));
			}
		}
		store().update("user", "v8Id", me, change);
		return Boss.ok("");
	}

	/**
	 * xhrd04000023: a new avatar (Base64 PNG) for the session's user, served from then on at its
	 * new URL (and the /small/ and /middle/ forms), which the reply gives.
	 */
	private static String saveV8Ico(Boss.Req req) {
		String me = me(req);
		byte[] png;
		try {
			png = Base64.getMimeDecoder().decode(String.valueOf(req.get("uploadImg")));
		} catch (IllegalArgumentException e) {
			png = new byte[0];
		}
		if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
			return Boss.fail(BAD_REQUEST);
		}
		Map<String, String> avatar = new LinkedHashMap<String, String>();
		avatar.put("n", store().nextId("avatar", "n", 1));
		avatar.put("v8Id", me);
		String name = me + "-" + avatar.get("n") + ".png";
		store().add("avatar", avatar);
		final byte[] bytes = png;
		for (String dir : new String[] { "", "small/", "middle/" }) {
			StubServer.ROUTES.put("pic/ico/" + dir + name, http -> new StubServer.Reply(200, "image/png", bytes));
		}
		String url = StubServer.BASE + "pic/ico/" + name;
		Map<String, String> change = new LinkedHashMap<String, String>();
		change.put("v8Ico", url);
		store().update("user", "v8Id", me, change);
		return Boss.ok(Boss.el("url", url));
	}
}
