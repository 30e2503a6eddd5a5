package com.dorlador.edu.server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web pages the app's web views load (GET under baseUrl, each with dpi and tokenId, as
 * utils/URLUtil.getRealURL makes them) and the share action INTER00045. Pages are plain HTML made
 * from the store: studios (users), products, news, orders and account balances. Their links are
 * portal addresses (http://www.portal.example/?title=..&url=..) that the app's URL filter turns into
 * native screens, title and bottom bars or further pages, and javascript: calls of the app's
 * bridge (window.quatetix). Billing is not here: the recharge page only hands the order to the
 * bridge's pay, whose stand-ins answer unpaid.
 */
final class WebActions {
	private static final String PORTAL = "http://www.portal.example/?";

	/** One page: the request and the session's user (null for a visitor), gives the body. */
	interface Page {
		String body(StubServer.Http h, Map<String, String> user);
	}

	private WebActions() {
	}

	static void register() {
		page("space/v8Info!queryV8Info.action", "工作室", WebActions::studio);
		page("space/v8Info!queryAccountInfo.action", "账户详细", WebActions::account);
		page("recharge/RechargeManage!rechargeSelectWay.action", "账户充值", WebActions::recharge);
		page("product/Product!getCollectionMain.action", "关注微课程", (h, u) -> u == null ? login()
				: products(h, collected(u.get("userId"))));
		page("product/MicroBarProcShow!getV8Goods.action", "工作室的微课程", (h, u) -> products(h,
				filter("product", "v8Id", h.query.getOrDefault("v8Id", u == null ? null : u.get("v8Id")))));
		page("product/productDetail!initProductContentPage.action", "微课程详细", WebActions::product);
		page("product/Product!getGiveMain.action", "赠送", (h, u) -> u == null ? login() : products(h, bought(u.get("userId"))));
		page("product/ProductCategory!productToBuy.action", "去买", (h, u) -> products(h, category(h, "C")));
		page("product/ProductCategory!initCategoryProduct.action", "排行", (h, u) -> ranking(h));
		page("product/ProductCategory!showRankList.action", "排行榜", (h, u) -> ranking(h));
		page("product/TransationRecord!showTranRecordMain.action", "消费记录", WebActions::orders);
		page("square/V8Square!getGualityV8Main.action", "精品店", (h, u) -> studios(h, u));
		page("uc/NewsList!getNews.action", "新闻", WebActions::newsList);
		page("main2022/square/HotPoints!toHotPointsMainPage.action", "热点", WebActions::newsList);
		page("uc/NewsList!newsDetail.action", "新闻详细", (h, u) -> news(StubServer.store.find("onlineNews", "onlineNewsId",
				h.query.get("onlineNewsId")), "newsTitle", "publishDate"));
		page("uc/ProfessionNews!professionNewsDetail.action", "教育资讯详情", (h, u) -> news(StubServer.store.find("eduNews",
				"educationInfoId", h.query.get("newsId")), "educationInfoTitle", "releaseTime"));
		page("main2022/square/CompetitiveProducts!toCompetitiveProductsMainPage.action", "精品", (h, u) -> products(h, bySales(StubServer.store.list("product"))));
		page("main2022/square/CompetitiveProducts!toCompCateProdMainpage.action", "精品分类", (h, u) -> products(h,
				SquareActions.inCategory(category(h, "C"), h.query.get("termCateId"))));
		page("teacher/NewCourse!toNewCourseListPage.action", "最新微课程", (h, u) -> products(h, StubServer.store.list("product")));
		for (String p : new String[] { "FamousShops!toFamousShopsMainPage", "BarFriends!toBarFriendsMainPage",
				"FamousShops!getShopsMain", "FamousShops!queryTeachers", "FamousShops!queryNewTeachersMain" }) {
			page("main2022/square/" + p + ".action", "名师工作室", WebActions::studios);
		}
		page("square/LygSquare!toAddMainPage.action", "添加好友", WebActions::studios);
		page("outlink/Outlink!toRecommend.action", "邀请好友", WebActions::invite);
		page("main2022/space/v8Info!gotoMyLessionInfo.action", "我的经验值", WebActions::score);
		page("main2022/space/v8Info!gotoLessionInfo.action", "用户积分管理", WebActions::score);
		page("baseUrl/pages/_teacher/uc/fansPhone.jsp", "粉丝手机", (h, u) -> p("用手机关注名师工作室，新课程和动态随时收到。")
				+ a(portal(65, page(h, "square/LygSquare!toAddMainPage.action", "")), "去添加好友"));
		JsonApi.CODES.put("INTER00045", WebActions::share);
	}

	private static void page(String path, String heading, Page page) {
		StubServer.ROUTES.put(path, h -> {
			Map<String, String> token = StubServer.store.find("token", "tokenId", h.query.get("tokenId"));
			Map<String, String> user = token == null ? null : StubServer.store.find("user", "userId", token.get("userId"));
			String html = "<html><head><meta charset=\"UTF-8\"><title>" + Boss.esc(heading) + "</title></head><body>\n<h1>"
					+ Boss.esc(heading) + "</h1>\n" + page.body(h, user) + "</body></html>\n";
			return new StubServer.Reply(200, "text/html; charset=UTF-8", html);
		});
	}

	/**
	 * A studio (v8Id): its owner's feeds (dated by createLongMill) and the links of its page; one's
	 * own has its own links. 微课程 opens the courseware screen, one's own (98) or the studio's (99).
	 */
	private static String studio(StubServer.Http h, Map<String, String> me) {
		Map<String, String> owner = StubServer.store.find("user", "v8Id", h.query.get("v8Id"));
		if (owner == null) {
			owner = StubServer.store.find("v8", "v8Id", h.query.get("v8Id"));
		}
		if (owner == null) {
			return p("没有这个工作室");
		}
		String v8Id = owner.get("v8Id");
		StringBuilder sb = new StringBuilder("<h2>" + Boss.esc(owner.get("v8Name")) + "</h2>\n");
		for (Map<String, String> f : filter("feed", "v8Id", v8Id)) {
			sb.append(p(FeedActions.date(new java.util.Date(StartActions.number(f.get("createLongMill")))) + " "
					+ String.valueOf(f.get("feedContent")).replaceAll("<[^>]*>", "")));
		}
		boolean mine = me != null && v8Id.equals(me.get("v8Id"));
		sb.append(a(mine ? portal(98, "http://localhost") : portal(99, "http://localhost", "v8Id", v8Id), "微课程"));
		if (mine) {
			// my feeds' @ and reply lists count from now on (URLUtil keeps latAtDate and latReDate)
			String now = FeedActions.date(new java.util.Date());
			return sb.append(a(portal(29, "http://localhost", "latAtDate", now, "latReDate", now), "我的动态")).append(a(portal(30, "http://localhost"), "修改资料"))
					.append(a(portal(4, "http://localhost"), "我的关注")).append(a(portal(3, "http://localhost"), "我的粉丝")).toString();
		}
		return sb.append(a(portal(14, "http://localhost"), "TA的动态")).append(a(portal(15, "http://localhost", "v8Id", v8Id), "TA的粉丝"))
				.append(a(portal(16, "http://localhost", "v8Id", v8Id), "TA的关注"))
				.append(a(portal(58, "http://localhost", "v8Name", owner.get("v8Name")), "@TA"))
				.append(a(portal(57, "http://localhost"), "联系TA")).append(a(portal(63, "http://localhost"), "留言")).toString();
	}

	private static String account(StubServer.Http h, Map<String, String> u) {
		if (u == null) {
			return login();
		}
		return p("账号：" + u.get("userAcct")) + p("工作室：" + u.get("v8Name")) + p("余额：" + balance(u) + "元")
				+ a(portal(11, page(h, "recharge/RechargeManage!rechargeSelectWay.action", "")), "我要充值")
				+ a(portal(23, "http://localspinner"), "消费记录");
	}

	/** The ways to recharge: each hands the order to the bridge's pay (1 Alipay, 2 UnionPay). */
	private static String recharge(StubServer.Http h, Map<String, String> u) {
		if (u == null) {
			return login();
		}
		StringBuilder sb = new StringBuilder(p("账号：" + u.get("userAcct") + "　余额：" + balance(u) + "元"));
		String[] ways = { "支付宝", "银联" };
		for (int way = 1; way <= 2; way++) {
			for (String amount : new String[] { "10.00", "50.00" }) {
				String order = "{\"payType\":\"" + way + "\",\"sign\":\"userAcct=" + u.get("userAcct") + "&amount=" + amount + "\"}";
				sb.append(a("javascript:quatetix.pay('" + order + "')", ways[way - 1] + "充值" + amount + "元"));
			}
		}
		return sb.toString();
	}

	/**
	 * A product's page: what it is, and its download (the bridge's addDownloadTask: the content
	 * packed for the page session's terminal, a paid one licensed (src 8), a free one not (6)),
	 * reviews and comment.
	 */
	private static String product(StubServer.Http h, Map<String, String> u) {
		Map<String, String> pr = StubServer.store.find("product", "productId", h.query.get("productId"));
		if (pr == null) {
			return p("没有这个微课程");
		}
		String id = pr.get("productId");
		JsonObject task = new JsonObject();
		for (String f : new String[] { "productGuid", "categoryId", "productName", "originFileType", "contSumm" }) {
			task.addProperty(f, pr.get(f));
		}
		// the token's device serial is the app's terminal id
		Map<String, String> token = StubServer.store.find("token", "tokenId", h.query.get("tokenId"));
		task.addProperty("coUrl", pr.get("coUrl") + "?terminalId=" + (token == null ? "" : token.get("deviceSn")));
		task.addProperty("downloadItemId", "D" + pr.get("productGuid"));
		task.addProperty("author", pr.get("v8Name"));
		task.addProperty("thumbUrl", pr.get("termSmallIco"));
		task.addProperty("contentName", pr.get("productName"));
		task.addProperty("categoryName", categoryName(pr));
		task.addProperty("productId", Integer.parseInt(id));
		task.addProperty("src", free(pr) ? 6 : 8);
		task.addProperty("downloadStatus", "0");
		task.addProperty("memberAccount", u == null ? "" : u.get("userAcct"));
		return "<h2>" + Boss.esc(pr.get("productName")) + "</h2>\n" + p(categoryName(pr) + "　" + pr.get("v8Name"))
				+ p(free(pr) ? "免费" : "价格：" + pr.get("price") + "元") + p(pr.get("contSumm"))
				+ a("javascript:quatetix.addDownloadTask('" + task + "')", "下载")
				+ a(portal(9, "http://localhost", "productId", id, "productName", pr.get("productName")), "评价")
				+ a(portal(8, "http://localhost", "productId", id, "productName", pr.get("productName")), "写评价");
	}

	/** Rankings of a category: free (Y), paid (N) or best-selling (H), with links to the other two. */
	private static String ranking(StubServer.Http h) {
		String cat = h.query.get("productCategory.categoryID");
		List<Map<String, String>> list = bySales(category(h, h.query.getOrDefault("isFree", "H")));
		StringBuilder sb = new StringBuilder();
		String[] names = { "免费", "收费", "热卖" };
		for (int t = 20; t <= 22; t++) {
			sb.append(a(portal(t, "http://localspinner", "categoryId", cat == null ? "" : cat), names[t - 20] + "排行"));
		}
		return sb + products(h, list);
	}

	private static String products(StubServer.Http h, List<Map<String, String>> list) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> pr : list) {
			String target = page(h, "product/productDetail!initProductContentPage.action", "productId=" + pr.get("productId"));
			sb.append(a(portal(7, target, "productName", pr.get("productName"), "productId", pr.get("productId"), "categoryId",
					pr.get("categoryId"), "name", categoryName(pr)), pr.get("productName") + "（" + pr.get("v8Name") + "）"));
		}
		return sb.length() == 0 ? p("暂无微课程") : sb.toString();
	}

	/** The session user's records of one kind (saleOrderRel.consistType; TL is all), with links to the others. */
	private static String orders(StubServer.Http h, Map<String, String> u) {
		if (u == null) {
			return login();
		}
		String type = h.query.getOrDefault("saleOrderRel.consistType", "OP");
		String[] types = { "OP", "RP", "TL", "RR" };
		String[] names = { "消费记录-单本", "消费记录-多本", "消费记录-总表", "充值记录" };
		int[] titles = { 23, 24, 25, 51 };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			if (types[i].equals(type)) {
				sb.append("<h2>").append(names[i]).append("</h2>\n");
			} else {
				sb.append(a(portal(titles[i], "http://localspinner"), names[i]));
			}
		}
		int n = 0;
		for (Map<String, String> o : filter("order", "userId", u.get("userId"))) {
			if ("TL".equals(type) || type.equals(o.get("consistType"))) {
				sb.append(p(o.get("orderDate") + " " + o.get("productName") + " " + o.get("amount") + "元"));
				n++;
			}
		}
		return n == 0 ? sb.append(p("暂无记录")).toString() : sb.toString();
	}

	/**
	 * The studios of the asked category (termCateId: its v8 spaces, as the square lists them), or
	 * every user's when none is asked; never mine.
	 */
	private static String studios(StubServer.Http h, Map<String, String> me) {
		String cate = h.query.get("termCateId");
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> s : cate == null ? StubServer.store.list("user") : SquareActions.inCategory(SquareActions.spaces(), cate)) {
			if (me != null && s.get("v8Id").equals(me.get("v8Id"))) {
				continue;
			}
			String target = page(h, "space/v8Info!queryV8Info.action", "v8Id=" + s.get("v8Id"));
			sb.append(a(portal(12, target, "v8Id", s.get("v8Id"), "v8Name", s.get("v8Name"), "v8UserType", s.getOrDefault("v8UserType", s.get("loginType")),
					"v8Ico", s.get("v8Ico")), s.get("v8Name")));
		}
		return sb.toString();
	}

	private static String newsList(StubServer.Http h, Map<String, String> u) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> n : StubServer.store.list("onlineNews")) {
			String target = page(h, "uc/NewsList!newsDetail.action", "onlineNewsId=" + n.get("onlineNewsId"));
			sb.append(a(portal(53, target, "onlineNewsId", n.get("onlineNewsId"), "productName", n.get("newsTitle")), n.get("newsTitle")));
		}
		return sb.length() == 0 ? p("暂无新闻") : sb.toString();
	}

	/** A news page: its title, date and text (a date in milliseconds as a day). */
	private static String news(Map<String, String> n, String title, String date) {
		if (n == null) {
			return p("没有这条资讯");
		}
		String day = n.get(date).matches("\\d{13}") ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(n.get(date))))
				: n.get(date);
		return "<h2>" + Boss.esc(n.get(title)) + "</h2>\n" + p(day) + p(n.get("newsContent"));
	}

	/** A product is free when its price is nothing. */
	private static boolean free(Map<String, String> pr) {
		return Double.parseDouble(pr.getOrDefault("price", "0")) == 0;
	}

	/** The name of a product's course category. */
	private static String categoryName(Map<String, String> pr) {
		Map<String, String> c = StubServer.store.find("category", "categoryId", pr.get("categoryId"));
		return c == null ? "" : c.get("categoryName");
	}

	/** Inviting friends: the text is copied (55) or sent as an SMS (69). */
	private static String invite(StubServer.Http h, Map<String, String> u) {
		String text = "我在" + (u == null ? "这里" : u.get("v8Name") + "的工作室") + "学习微课程，邀请你一起来："
				+ StubServer.BASE + "outlink/Outlink!toRecommend.action";
		return p(text) + a(portal(55, "http://localhost", "content", text), "复制邀请") + a(portal(69, "http://localhost", "content", text), "短信邀请");
	}

	private static String score(StubServer.Http h, Map<String, String> u) {
		if (u == null) {
			return login();
		}
		Map<String, String> acct = StubServer.store.find("account", "userId", u.get("userId"));
		String score = acct == null ? "0" : acct.get("score");
		return p(u.get("v8Name") + "的经验值：" + score) + p("发动态、上传和下载微课程、邀请好友都可以获得经验值。")
				+ a(portal(78, page(h, "main2022/space/v8Info!gotoMyLessionInfo.action", "")), "我的经验值")
				+ a(portal(79, page(h, "main2022/space/v8Info!gotoLessionInfo.action", "")), "什么是经验值");
	}

	/**
	 * INTER00045: shares a product (P) or an activity (A) to the weibo accounts the user bound and
	 * chose to share to; the share is kept.
	 */
	private static JsonObject share(JsonObject data, Map<String, String> session) {
		String type = JsonApi.str(data, "type");
		String targetId = JsonApi.str(data, "targetId");
		Map<String, String> user = StubServer.store.find("user", "userId", session.get("userId"));
		if (user == null) {
			return JsonApi.rsp("10100005", "请先登录");
		}
		if (!("P".equals(type) || "A".equals(type)) || targetId == null || targetId.isEmpty()) {
			return JsonApi.rsp("20500002", "分享的内容不存在");
		}
		String[] platforms = { "", "新浪微博", "腾讯微博", "人人网" };
		String id = user.get("otherplatformId");
		if (id == null || !"1".equals(user.get("shareSet")) || !id.matches("[123]")) {
			return JsonApi.rsp("20500001", "您还没有绑定要分享到的微博账号");
		}
		Map<String, String> rec = new LinkedHashMap<String, String>();
		rec.put("userId", user.get("userId"));
		rec.put("type", type);
		rec.put("targetId", targetId);
		rec.put("targetName", JsonApi.str(data, "targetName"));
		rec.put("platform", id);
		StubServer.store.add("share", rec);
		return JsonApi.rsp(Boss.OK, "已分享到" + platforms[Integer.parseInt(id)]);
	}

	/** A page under baseUrl for this request's device: dpi and tokenId first, as the app formats them. */
	private static String page(StubServer.Http h, String path, String params) {
		return StubServer.BASE + path + (path.contains("?") ? "&" : "?") + "dpi=" + h.query.get("dpi") + "&tokenId="
				+ h.query.get("tokenId") + (params.isEmpty() ? "" : "&" + params);
	}

	/** A portal address as URLUtil.getFomartURL writes it: title, the target encoded, then named values. */
	static String portal(int title, String target, String... pairs) {
		StringBuilder sb = new StringBuilder(PORTAL + "title=" + title + "&url=" + enc(target));
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append('&').append(pairs[i]).append('=').append(enc(pairs[i + 1]));
		}
		return sb.toString();
	}

	private static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	private static String login() {
		return p("登录超时，请重新登录") + a(portal(50, "http://localhost"), "登录");
	}

	private static String balance(Map<String, String> u) {
		Map<String, String> acct = StubServer.store.find("account", "userId", u.get("userId"));
		return acct == null ? "0.00" : acct.get("balance");
	}

	private static List<Map<String, String>> filter(String kind, String field, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : StubServer.store.list(kind)) {
			if (value != null && value.equals(r.get(field))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Products of the asked category (productCategory.categoryID, any if absent) and price kind (Y, N; C or H any). */
	private static List<Map<String, String>> category(StubServer.Http h, String isFree) {
		String cat = h.query.get("productCategory.categoryID");
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> pr : StubServer.store.list("product")) {
			boolean price = !isFree.matches("[YN]") || isFree.equals(free(pr) ? "Y" : "N");
			if (price && (cat == null || cat.isEmpty() || "null".equals(cat) || cat.equals(pr.get("categoryId")))) {
				out.add(pr);
			}
		}
		return out;
	}

	private static List<Map<String, String>> bySales(List<Map<String, String>> list) {
		list.sort((x, y) -> Long.compare(StartActions.number(y.get("downLoadNumber")), StartActions.number(x.get("downLoadNumber"))));
		return list;
	}

	private static List<Map<String, String>> collected(String userId) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : filter("collect", "userId", userId)) {
			out.addAll(filter("product", "productId", c.get("productId")));
		}
		return out;
	}

	private static List<Map<String, String>> bought(String userId) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : filter("order", "userId", userId)) {
			out.addAll(filter("product", "productId", o.get("productId")));
		}
		return out;
	}

	private static String p(String text) {
		return "<p>" + Boss.esc(text == null ? "" : text) + "</p>\n";
	}

	private static String a(String href, String text) {
		return "<p><a href=\"" + Boss.esc(href).replace("\"", "&quot;") + "\">" + Boss.esc(text) + "</a></p>\n";
	}
}
