package com.dorlador.edu.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The BOSS XML actions of the feed screens (uc/userFeedSvr, the feedback and message actions, the
 * weiba ad strip): feed lists, detail, replies, product comments, posting with an uploaded
 * picture, replying and deleting. Feeds are the store's "feed" records (the start's newest-feed
 * line reads them too); their feedContent is the app's mini-format (text before {@code <content>},
 * then attachement, goodsQueue, up* tags), made here from what the app posts: "@name" of a known
 * user becomes an [AT] mark, 《name》 of a commented product a [GD] mark, "[F]url[/F]" the picture.
 * Lists are newest first and paged 1-based inclusive (startIndex..endIndex).
 */
final class FeedActions {
	static final String FEED_DELETED = "10400243";
	static final String BAD_QUERY_TYPE = "10300403";
	static final String NO_LAT_DATE = "10300404";
	static final String NOT_LOGGED_IN = "10100005";
	static final String EMPTY_MESSAGE = "10400206";
	static final String EMPTY_FEED = "10400213";
	static final String EMPTY_REPLY = "10400217";
	static final String NO_SUCH_USER = "10400236";

	/** The userFeed tags the app's parsers read, in their order. */
	private static final String[] FEED_TAGS = { "userFeedId", "userFeedTypeId", "partyObjectId", "nickName", "createDate",
			"feedContent", "feedObjectType", "feedObjectId", "feedSts", "stsDate", "talkContentId", "createLongMill",
			"shareCount", "replyCount", "remarks", "v8IcoUrl", "v8UserType", "existsPictrue" };

	private FeedActions() {
	}

	static void register() {
		Boss.action("uc/userFeedSvr!queryUserFeedWithPage.action", FeedActions::queryUserFeedWithPage);
		Boss.action("uc/userFeedSvr!queryFeedListForRemind.action", FeedActions::queryFeedListForRemind);
		Boss.action("uc/userFeedSvr!queryFeedDetail.action", FeedActions::queryFeedDetail);
		Boss.action("uc/userFeedSvr!queryReplyUserFeedList.action", FeedActions::queryReplyUserFeedList);
		Boss.action("uc/userFeedSvr!dynamicCommentList.action", FeedActions::dynamicCommentList);
		Boss.action("uc/userFeedSvr!saveFeedAction.action", loggedIn(FeedActions::saveFeedAction));
		Boss.action("uc/userFeedSvr!saveFeedPic.action", loggedIn(FeedActions::saveFeedPic));
		Boss.action("uc/userFeedSvr!replyFeedInfo.action", loggedIn(FeedActions::replyFeedInfo));
		Boss.action("uc/userFeedSvr!deleteFeed.action", loggedIn(FeedActions::deleteFeed));
		Boss.action("uc/userMessageSvr!addMessage.action", loggedIn(FeedActions::addMessage));
		Boss.action("uc/operateCenterAction!uploadError.action", FeedActions::uploadError);
		Boss.action("square/V8SquareSVR!advertisementV8List.action", FeedActions::advertisementV8List);
	}

	/** The action for a logged-in session only (else 10100005). */
	private static Boss.Action loggedIn(Boss.Action action) {
		return req -> req.userId() == null ? Boss.fail(NOT_LOGGED_IN) : action.handle(req);
	}

	private static Store store() {
		return StubServer.store;
	}

	/**
	 * xhrd04000017: with v8Id and queryType "all", every feed (the home timeline); with a v8Id
	 * alone (or another queryType), that user's feeds; userFeedTypeId and feedObjectId narrow it.
	 */
	private static String queryUserFeedWithPage(Boss.Req req) {
		String v8Id = req.get("v8Id");
		String queryType = req.get("queryType");
		String typeId = req.get("userFeedTypeId");
		String objectId = req.get("feedObjectId");
		boolean own = v8Id != null && !v8Id.isEmpty() && !"all".equals(queryType);
		return list(req, f -> (!own || v8Id.equals(f.get("v8Id"))) && (empty(typeId) || typeId.equals(f.get("userFeedTypeId")))
				&& (empty(objectId) || objectId.equals(f.get("feedObjectId"))));
	}

	/**
	 * xhrd05000032: the feeds that @ the asking user (queryType at) or reply to their feeds (reply,
	 * by the rule the reminder poll counts them: MessageActions.repliedTo).
	 */
	private static String queryFeedListForRemind(Boss.Req req) {
		String me = myV8Id(req);
		String queryType = req.get("queryType");
		if (empty(req.get("latDate"))) {
			return Boss.fail(NO_LAT_DATE);
		}
		if ("at".equals(queryType)) {
			return list(req, f -> String.valueOf(f.get("feedContent")).contains("[AT," + me + ","));
		}
		if ("reply".equals(queryType)) {
			return list(req, f -> me.equals(MessageActions.repliedTo(f)) && !me.equals(f.get("v8Id")));
		}
		return Boss.fail(BAD_QUERY_TYPE);
	}

	/** xhrd05000031: the one feed asked for (none when it was deleted). */
	private static String queryFeedDetail(Boss.Req req) {
		Map<String, String> feed = store().find("feed", "userFeedId", req.get("userFeedId"));
		return Boss.ok("<resultFeedBean>\r\n" + (feed == null ? "" : userFeed(feed)) + "</resultFeedBean>\r\n");
	}

	/** xhrd05000018: the replies to a feed. */
	private static String queryReplyUserFeedList(Boss.Req req) {
		String upFeedId = req.get("upFeedId");
		return list(req, f -> "21".equals(f.get("userFeedTypeId")) && upFeedId != null && upFeedId.equals(f.get("upFeedId")));
	}

	/** xhrd05000030: the comments (type 17) on a product. */
	private static String dynamicCommentList(Boss.Req req) {
		String productId = req.get("feedObjectId");
		return list(req, f -> "17".equals(f.get("userFeedTypeId")) && productId != null && productId.equals(f.get("feedObjectId")));
	}

	/**
	 * xhrd04000019: a new feed of the asking user: a post (14), a product comment (17, on
	 * productId) or a contribution (24, on feedObjectId).
	 */
	private static String saveFeedAction(Boss.Req req) {
		String typeId = req.get("userFeedTypeId");
		String objectId = "17".equals(typeId) ? req.get("productId") : req.get("feedObjectId");
		String body = String.valueOf(req.get("contentBody"));
		String pic = "";
		Matcher m = Pattern.compile("\\[F\\](.*?)\\[/F\\]").matcher(body);
		if (m.find()) {
			pic = m.group(1);
			body = body.substring(0, m.start()) + body.substring(m.end());
		}
		if (body.trim().isEmpty() && pic.isEmpty()) {
			return Boss.fail(EMPTY_FEED);
		}
		StringBuilder content = new StringBuilder(marks(body, typeId, objectId)).append("<content><dynamicType>")
				.append(typeId).append("</dynamicType>");
		if (!pic.isEmpty()) {
			content.append("<attachement>[F]").append(pic).append("[/F]</attachement>");
		}
		Matcher goods = Pattern.compile("\\[GD,[^\\]]*\\][^\\[]*\\[/GD\\]").matcher(content);
		StringBuilder queue = new StringBuilder();
		while (goods.find()) {
			queue.append(goods.group());
		}
		if (queue.length() > 0) {
			content.append("<goodsQueue>").append(queue).append("</goodsQueue>");
		}
		Map<String, String> feed = newFeed(req, typeId, content.append("</content>").toString());
		feed.put("feedObjectId", empty(objectId) ? "" : objectId);
		feed.put("feedObjectType", "17".equals(typeId) ? "P" : "24".equals(typeId) ? "A" : "T");
		store().add("feed", feed);
		return Boss.ok("");
	}

	/** xhrd04000018: keeps an uploaded picture and serves it (as is, small and middle) at its url. */
	private static String saveFeedPic(Boss.Req req) {
		byte[] png = Base64.getMimeDecoder().decode(String.valueOf(req.get("uploadImg")));
		String name = "upload-" + store().nextId("upload", "uploadId", 1) + ".png";
		Map<String, String> upload = new LinkedHashMap<String, String>();
		upload.put("uploadId", name.replaceAll("\\D", ""));
		upload.put("v8Id", req.get("v8Id"));
		store().add("upload", upload);
		for (String dir : new String[] { "", "small/", "middle/" }) {
			StubServer.ROUTES.put("pic/feed/" + dir + name, http -> new StubServer.Reply(200, "image/png", png));
		}
		return Boss.ok(Boss.el("url", StubServer.BASE + "pic/feed/" + name));
	}

	/** xhrd04000020: a reply (type 21) of the asking user to a feed, quoting it. */
	private static String replyFeedInfo(Boss.Req req) {
		Map<String, String> up = store().find("feed", "userFeedId", req.get("upUserFeedId"));
		if (up == null) {
			return Boss.fail(FEED_DELETED);
		}
		if (empty(req.get("contentBody"))) {
			return Boss.fail(EMPTY_REPLY);
		}
		String upContent = up.get("feedContent");
		int cut = upContent.indexOf("<content>");
		String content = marks(String.valueOf(req.get("contentBody")), "21", null) + "<content><dynamicType>21</dynamicType><upMessage>"
				+ (cut < 0 ? upContent : upContent.substring(0, cut)) + "</upMessage><upNickName>" + up.get("v8NickName")
				+ "</upNickName><upV8Id>" + up.get("v8Id") + "</upV8Id><upFeedId>" + up.get("userFeedId") + "</upFeedId></content>";
		Map<String, String> feed = newFeed(req, "21", content);
		feed.put("upFeedId", up.get("userFeedId"));
		feed.put("upV8Id", up.get("v8Id"));
		store().add("feed", feed);
		return Boss.ok("");
	}

	/** xhrd0500013: deletes one of the asking user's own feeds. */
	private static String deleteFeed(Boss.Req req) {
		Map<String, String> feed = store().find("feed", "userFeedId", req.get("talkContentId"));
		if (feed == null || !feed.get("v8Id").equals(myV8Id(req))) {
			return Boss.fail(FEED_DELETED);
		}
		store().remove("feed", "userFeedId", feed.get("userFeedId"));
		return Boss.ok("");
	}

	/** xhrd04000008: a message left for a user. */
	private static String addMessage(Boss.Req req) {
		if (store().find("user", "v8Id", req.get("userObjectId")) == null) {
			return Boss.fail(NO_SUCH_USER);
		}
		if (empty(req.get("msgContent"))) {
			return Boss.fail(EMPTY_MESSAGE);
		}
		Map<String, String> msg = new LinkedHashMap<String, String>();
		msg.put("userObjectId", req.get("userObjectId"));
		msg.put("fromV8Id", myV8Id(req));
		msg.put("msgContent", req.get("msgContent"));
		msg.put("createLongMill", String.valueOf(System.currentTimeMillis()));
		store().add("message", msg);
		return Boss.ok("");
	}

	/** xhrd01000003: keeps a feedback (errorType M) or crash report. */
	private static String uploadError(Boss.Req req) {
		Map<String, String> report = new LinkedHashMap<String, String>();
		for (String f : new String[] { "factoryId", "apkType", "softVersion", "model", "errorType", "errorContent" }) {
			report.put(f, req.get(f));
		}
		store().add("errorReport", report);
		return Boss.ok("");
	}

	/** xhrd04000025: the weiba ad strip (picURL, picLink as escaped tags or a URL, advertType P/V/O). */
	private static String advertisementV8List(Boss.Req req) {
		StringBuilder sb = new StringBuilder("<advertisementList>\r\n");
		for (Map<String, String> ad : store().list("v8Ad")) {
			sb.append(Boss.rec("advertisementItem", ad, "picURL", "picLink", "advertType"));
		}
		return Boss.ok(sb.append("</advertisementList>\r\n").toString());
	}

	/** The matching feeds, newest first, in the request's page window. */
	private static String list(Boss.Req req, Predicate<Map<String, String>> which) {
		List<Map<String, String>> feeds = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : store().list("feed")) {
			if (which.test(f)) {
				feeds.add(f);
			}
		}
		feeds.sort((a, b) -> Long.compare(StartActions.number(b.get("createLongMill")), StartActions.number(a.get("createLongMill"))));
		long start = Math.max(1, StartActions.number(req.get("startIndex")));
		long end = req.get("endIndex") == null ? feeds.size() : StartActions.number(req.get("endIndex"));
		StringBuilder sb = new StringBuilder("<resultFeedBean>\r\n<resultFeedList>\r\n");
		for (int i = (int) start - 1; i < Math.min(end, feeds.size()); i++) {
			sb.append(userFeed(feeds.get(i)));
		}
		return Boss.ok(sb.append("</resultFeedList>\r\n</resultFeedBean>\r\n").toString());
	}

	/** A feed record as the userFeed element the parsers read; replyCount counts its replies. */
	private static String userFeed(Map<String, String> f) {
		Map<String, String> out = new LinkedHashMap<String, String>(f);
		out.put("partyObjectId", f.get("v8Id"));
		out.put("nickName", f.get("v8NickName"));
		out.put("talkContentId", f.get("userFeedId"));
		long created = StartActions.number(f.get("createLongMill"));
		out.put("createDate", date(new Date(created)));
		// the feed adapters read createLongMill as the seconds since the feed was made (TimeUtils.getTimeDesc)
		out.put("createLongMill", String.valueOf((System.currentTimeMillis() - created) / 1000));
		out.put("existsPictrue", String.valueOf(f.get("feedContent")).contains("<attachement>[F]") ? "1" : "0");
		int replies = 0;
		for (Map<String, String> r : store().list("feed")) {
			replies += f.get("userFeedId").equals(r.get("upFeedId")) ? 1 : 0;
		}
		out.put("replyCount", String.valueOf(replies));
		return Boss.rec("userFeed", out, FEED_TAGS);
	}

	/** A new feed record of the asking user. */
	private static Map<String, String> newFeed(Boss.Req req, String typeId, String content) {
		Map<String, String> me = store().find("user", "userId", req.userId());
		Map<String, String> feed = new LinkedHashMap<String, String>();
		feed.put("userFeedId", store().nextId("feed", "userFeedId", 50001));
		feed.put("userFeedTypeId", typeId);
		feed.put("v8Id", me.get("v8Id"));
		feed.put("v8NickName", me.get("v8Name"));
		feed.put("v8UserType", me.getOrDefault("v8UserType", "U"));
		feed.put("v8IcoUrl", me.get("v8Ico"));
		long now = System.currentTimeMillis();
		feed.put("createLongMill", String.valueOf(now));
		feed.put("createDate", date(new Date(now)));
		feed.put("feedSts", "Y");
		feed.put("shareCount", "0");
		feed.put("feedContent", content);
		return feed;
	}

	/**
	 * The posted text with its marks: "@name " of a known user becomes [AT,v8Id,type]name[/AT] (the
	 * app shows it as "@name ");
	 * 《name》 becomes [GD,id,type,pic]name[/GD] for the product a comment (17) is on, or a seeded
	 * product of that name.
	 */
	static String marks(String text, String typeId, String productId) {
		// a text with an address comes wrapped in CDATA (UploadMessageActivity), which is markup, not text
		text = text.replaceAll("(?s)<!\\[CDATA\\[(.*?)\\]\\]>", "$1");
		StringBuffer sb = new StringBuffer();
		Matcher at = Pattern.compile("@([\u4e00-\u9fa5\\w_-]+) ?").matcher(text);
		while (at.find()) {
			Map<String, String> user = store().find("user", "v8Name", at.group(1));
			at.appendReplacement(sb, Matcher.quoteReplacement(user == null ? at.group()
					: "[AT," + user.get("v8Id") + "," + user.getOrDefault("v8UserType", "U") + "]" + at.group(1) + "[/AT]"));
		}
		at.appendTail(sb);
		String withAt = sb.toString();
		sb = new StringBuffer();
		Matcher gd = Pattern.compile("《([^《》]+)》").matcher(withAt);
		while (gd.find()) {
			Map<String, String> product = store().find("product", "productName", gd.group(1));
			String id = "17".equals(typeId) && !empty(productId) ? productId : product == null ? null : product.get("productId");
			gd.appendReplacement(sb, Matcher.quoteReplacement(id == null ? gd.group()
					: "[GD," + id + ",OP," + StubServer.BASE + "pic/product/" + id + ".png]" + gd.group(1) + "[/GD]"));
			productId = null;
		}
		gd.appendTail(sb);
		return sb.toString();
	}

	/** A time as the app's createDate, in the service's (China) time, as the seed's dates are. */
	static String date(Date time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(time);
	}

	private static String myV8Id(Boss.Req req) {
		Map<String, String> me = store().find("user", "userId", req.userId());
		return me == null ? "" : me.get("v8Id");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
