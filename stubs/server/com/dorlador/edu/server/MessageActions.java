package com.dorlador.edu.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The BOSS XML actions of the reminder poll and of receiving private messages: the reminder counts
 * (friend requests waiting, replies and @mentions since the dates the app sends, messages not yet
 * delivered), the check for new messages, the conversations that hold new messages and a sender's
 * new messages, which are then delivered. Reads the store kinds friendRequest, feed and
 * sms{.., delivered}; a reply is a feed that names the v8Id or feed it answers (upV8Id, upFeedId
 * or upUserFeedId, as a field or a tag in its content), an @mention a feed whose content marks
 * {@code [AT,v8Id,..]}. Reply tags are those MessageReminderUtils, WB_Talk_MessageInfoUtil and
 * WB_Talk_TalkingListInfoUtil read.
 */
final class MessageActions {
	private MessageActions() {
	}

	static void register() {
		Boss.action("uc/userFeedSvr!queryMsgRemindList.action", loggedIn(MessageActions::queryMsgRemindList));
		Boss.action("interact/ConversationSVR!checkNewMessage.action", loggedIn(MessageActions::checkNewMessage));
		Boss.action("interact/ConversationSVR!queryConversation.action", loggedIn(MessageActions::queryConversation));
		Boss.action("interact/ConversationSVR!queryMessage.action", loggedIn(MessageActions::queryMessage));
	}

	private static Store store() {
		return StubServer.store;
	}

	/** An action for a logged-in user only (a visitor's token is refused). */
	private static Boss.Action loggedIn(Boss.Action action) {
		return req -> me(req) == null ? Boss.fail(RelationActions.NOT_LOGGED_IN) : action.handle(req);
	}

	/** The v8Id of the session's user, or null. */
	private static String me(Boss.Req req) {
		Map<String, String> user = req.userId() == null ? null : store().find("user", "userId", req.userId());
		return user == null ? null : user.get("v8Id");
	}

	/** xhrd05000033: one remindInfo for each of friendsApp, feedRe, at and msg. */
	private static String queryMsgRemindList(Boss.Req req) {
		String me = me(req);
		String feedDate = req.get("latGetFeedDate");
		String atDate = req.get("latGetAtDate");
		int friends = 0;
		for (Map<String, String> r : store().list("friendRequest")) {
			if (me.equals(r.get("toV8Id"))) {
				friends++;
			}
		}
		int replies = 0;
		int ats = 0;
		for (Map<String, String> f : store().list("feed")) {
			if (me.equals(f.get("v8Id"))) {
				continue;
			}
			long when = StartActions.number(f.get("createLongMill"));
			if (me.equals(repliedTo(f)) && when > millis(feedDate)) {
				replies++;
			}
			if (String.valueOf(f.get("feedContent")).contains("[AT," + me + ",") && when > millis(atDate)) {
				ats++;
			}
		}
		StringBuilder sb = new StringBuilder("<remindInfoList>\r\n");
		sb.append(remind("friendsApp", friends, feedDate, atDate)).append(remind("feedRe", replies, feedDate, atDate))
				.append(remind("at", ats, feedDate, atDate)).append(remind("msg", newMessages(me, null).size(), feedDate, atDate));
		return Boss.ok(sb.append("</remindInfoList>\r\n").toString());
	}

	private static String remind(String type, int value, String feedDate, String atDate) {
		return "<remindInfo>\r\n" + Boss.el("type", type) + Boss.el("value", value) + Boss.el("latGetFeedDate", feedDate)
				+ Boss.el("latGetAtDate", atDate) + "</remindInfo>\r\n";
	}

	/** The v8Id a feed answers, or null if it answers none. */
	static String repliedTo(Map<String, String> feed) {
		String up = field(feed, "upV8Id");
		if (up != null) {
			return up;
		}
		for (String key : new String[] { "upFeedId", "upUserFeedId" }) {
			Map<String, String> answered = field(feed, key) == null ? null : store().find("feed", "userFeedId", field(feed, key));
			if (answered != null) {
				return answered.get("v8Id");
			}
		}
		return null;
	}

	/** A field of a feed record, or the same-named tag in its content. */
	private static String field(Map<String, String> feed, String name) {
		String value = feed.get(name);
		String content = feed.getOrDefault("feedContent", "");
		int start = content.indexOf("<" + name + ">");
		int end = content.indexOf("</" + name + ">");
		if (value == null && start >= 0 && end > start) {
			value = content.substring(start + name.length() + 2, end).trim();
		}
		return value == null || value.isEmpty() ? null : value;
	}

	/** A date as the app sends it (yyyyMMddHHmmss in the service's China time, or milliseconds) in milliseconds; 0 for none. */
	static long millis(String date) {
		String digits = date == null ? "" : date.replaceAll("\\D", "");
		if (digits.length() == 14) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
				f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				return f.parse(digits).getTime();
			} catch (ParseException e) {
				return 0;
			}
		}
		return digits.length() == 13 ? Long.parseLong(digits) : 0;
	}

	/** The messages to me not yet delivered, oldest first; only those from sender unless it is null. */
	private static List<Map<String, String>> newMessages(String me, String sender) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> sms : store().list("sms")) {
			if (me.equals(sms.get("toV8Id")) && !"Y".equals(sms.get("delivered"))
					&& (sender == null || sender.equals(sms.get("senderId")))) {
				out.add(sms);
			}
		}
		return out;
	}

	/** xhrd0500004: resCode 1 if messages wait for the user, else 0. */
	private static String checkNewMessage(Boss.Req req) {
		return Boss.ok(Boss.el("resCode", newMessages(me(req), null).isEmpty() ? "0" : "1"));
	}

	/** xhrd0500001: the senders of the waiting messages, in the order of their first one. */
	private static String queryConversation(Boss.Req req) {
		Map<String, Map<String, String>> senders = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> sms : newMessages(me(req), null)) {
			senders.putIfAbsent(sms.get("senderId"), sms);
		}
		StringBuilder sb = new StringBuilder("<smsListInfo>\r\n");
		for (Map<String, String> sms : senders.values()) {
			Map<String, String> u = store().find("user", "v8Id", sms.get("senderId"));
			sb.append("<smsInfo>\r\n").append(Boss.el("v8NickName", u == null ? null : u.get("v8Name")))
					.append(Boss.el("v8Ico", u == null ? null : u.get("v8Ico"))).append(Boss.el("senderId", sms.get("senderId")))
					.append(Boss.el("smsType", sms.get("smsType"))).append(Boss.el("smsTitle", sms.get("smsTitle")))
					.append("</smsInfo>\r\n");
		}
		return Boss.ok(sb.append("</smsListInfo>\r\n").toString());
	}

	/** xhrd0500002: the waiting messages from senderId, oldest first; they count as delivered. */
	private static String queryMessage(Boss.Req req) {
		String sender = req.get("senderId");
		StringBuilder sb = new StringBuilder(Boss.el("smsSender", sender));
		sb.append(Boss.el("smsType", req.get("smsType"))).append("<smsContentListInfo>\r\n");
		Map<String, String> delivered = new LinkedHashMap<String, String>();
		delivered.put("delivered", "Y");
		synchronized (store()) {
			for (Map<String, String> sms : newMessages(me(req), sender)) {
				sb.append("<smsContentInfo>\r\n").append(Boss.el("smsContent", sms.get("smsContent")))
						.append(Boss.el("smsSendDate", sms.get("smsSendDate"))).append("</smsContentInfo>\r\n");
				store().update("sms", "smsId", sms.get("smsId"), delivered);
			}
		}
		return Boss.ok(sb.append("</smsContentListInfo>\r\n").toString());
	}
}
