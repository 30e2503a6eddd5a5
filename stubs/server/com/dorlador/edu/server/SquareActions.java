package com.dorlador.edu.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The BOSS XML actions of the square (view.square and its managers), which the recommend, study
 * and account screens ask too: the ads of a place (the hot points' and the activity list's J, the
 * studios' K), the category contents (sub-categories, products, v8 spaces: the square's, the study
 * tab's, the famous teachers, schools and areas, the profile's region tree), the course and studio
 * rankings, the newest courses, a course category's courses and the online news (feeds are
 * FeedActions', following is RelationActions').
 * Reply tags are those the app's parsers read (HotPointAdInfoUtil, FamousShopAdInfoUtil,
 * ClassificationUtil, Study_ProDetailsManager, SortDetailsManager, Famous_SortManager,
 * Famous_V8Manager(2), AddAddressInfoUtil, RankingManager, NewCourseManager, OpenEyesManager,
 * SquareHotPointFeedListInfoUtils, ChinaTeacherManager). Lists are paged by the request's 1-based
 * inclusive startIndex..endIndex.
 */
final class SquareActions {

	private SquareActions() {
	}

	static void register() {
		Boss.action("square/V8SquareSVR!advertisementV8List2.action", SquareActions::adList);
		Boss.action("square/CategoryContentSvr!queryCategoryContent.action", SquareActions::categoryContent);
		Boss.action("teacher/rankSvr!getProdRankList.action", SquareActions::prodRank);
		Boss.action("teacher/rankSvr!getV8RankList.action", SquareActions::v8Rank);
		Boss.action("teacher/newCourseQuerySvr!getNewCourseList.action", SquareActions::newCourses);
		Boss.action("teacher/categoryQuerySvr!getCategoryList.action", SquareActions::categoryProducts);
		Boss.action("uc/userFeedSvr!queryOnlineNews.action", SquareActions::onlineNews);
	}

	private static Store store() {
		return StubServer.store;
	}

	/** xhrd04000025: the ads of one place (adType J hot points, K studios, ...). */
	private static String adList(Boss.Req req) {
		StringBuilder sb = new StringBuilder("<advertisementList>\r\n");
		for (Map<String, String> ad : store().list("squareAd")) {
			if (ad.get("adType").equals(req.get("adType"))) {
				sb.append(Boss.rec("advertisementItem", ad, "picURL", "picLink", "advertType", "advertName"));
			}
		}
		return Boss.ok(sb.append("</advertisementList>\r\n").toString());
	}

	/**
	 * xhrd08000003 / xhrd08000031, for every screen that asks (the square, the study tab, the famous
	 * teachers, schools and areas, the profile's region tree): what a category holds, by the asked
	 * type: SP its products (those of its sub-categories too), SH or V8 its v8 spaces, any other its
	 * sub-categories.
	 */
	private static String categoryContent(Boss.Req req) {
		String type = String.valueOf(req.get("type"));
		String cate = req.get("termCateId");
		StringBuilder sb = new StringBuilder();
		if (type.equals("SP")) {
			for (Map<String, String> p : page(req, sorted(inCategory(store().list("product"), cate), req.get("orderType")))) {
				p.put("prodTypeId", p.get("productTypeId"));
				p.put("saleNumber", p.get("downLoadNumber"));
				p.put("productPrice", p.get("price"));
				sb.append(Boss.rec("complexProduct", p, "productId", "consistType", "prodTypeId", "productName", "termSmallIco",
						"saleNumber", "onshervesDate", "productPrice", "v8Name", "fileSize", "customFlag"));
			}
			return Boss.ok("<complexProductList>\r\n" + sb + "</complexProductList>\r\n");
		}
		if (type.equals("SH") || type.equals("V8")) {
			String me = myV8Id(req);
			for (Map<String, String> v : page(req, inCategory(spaces(), cate))) {
				withCounts(v, me);
				sb.append(Boss.rec("v8Info", v, "v8Id", "v8Name", "v8Ico", "v8Url", "v8UserType", "sex", "v8Sign",
						"v8Relationship", "fansCount", "productCount"));
			}
			return Boss.ok("<v8List>\r\n" + sb + "</v8List>\r\n");
		}
		List<Map<String, String>> children = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : store().list("termCategory")) {
			if (String.valueOf(cate).equals(c.get("parentId"))) {
				children.add(c);
			}
		}
		for (Map<String, String> c : page(req, children)) {
			sb.append(Boss.rec("termCategory", c, "imageAdd", "name", "termCateId", "type", "downloadNum"));
		}
		return Boss.ok("<categoryList>\r\n" + sb + "</categoryList>\r\n");
	}

	/** Every v8 space: the users' own (v8UserType U unless set), then the v8 records. */
	static List<Map<String, String>> spaces() {
		List<Map<String, String>> all = store().list("user");
		for (Map<String, String> u : all) {
			u.putIfAbsent("v8UserType", "U");
		}
		all.addAll(store().list("v8"));
		return all;
	}

	/** xhrd07000001: the courses ranked by sales. */
	private static String prodRank(Boss.Req req) {
		List<Map<String, String>> ranked = sorted(store().list("product"), "D");
		StringBuilder sb = new StringBuilder("<rankProdList>\r\n");
		for (Map<String, String> p : page(req, ranked)) {
			p.put("rank", String.valueOf(ranked.indexOf(p) + 1));
			p.put("saleNum", p.get("downLoadNumber"));
			p.put("productImgUrl", p.get("termSmallIco"));
			p.put("mercV8Name", p.get("v8Name"));
			p.put("productPrice", p.get("price"));
			sb.append(Boss.rec("rankProduct", p, "productId", "productName", "productTypeId", "productImgUrl", "productUrl",
					"saleNum", "rank", "mercV8Name", "productPrice", "fileSize", "customFlag"));
		}
		return Boss.ok(sb.append("</rankProdList>\r\n").toString());
	}

	/** xhrd07000001: the v8 spaces with courses (studios), ranked by the sales of their courses. */
	private static String v8Rank(Boss.Req req) {
		String me = myV8Id(req);
		List<Map<String, String>> ranked = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : spaces()) {
			withCounts(v, me);
			if (!v.get("productCount").equals("0")) {
				ranked.add(v);
			}
		}
		ranked.sort(Comparator.comparingLong((Map<String, String> v) -> StartActions.number(v.get("saleNum"))).reversed());
		StringBuilder sb = new StringBuilder("<rankV8List>\r\n");
		for (Map<String, String> v : page(req, ranked)) {
			v.put("rank", String.valueOf(ranked.indexOf(v) + 1));
			v.put("friendSts", v.get("v8Relationship"));
			sb.append(Boss.rec("rankV8", v, "v8Id", "v8Name", "v8Ico", "v8Url", "v8UserType", "v8Sign", "saleNum", "rank",
					"city", "school", "fansCount", "productCount", "friendSts"));
		}
		return Boss.ok(sb.append("</rankV8List>\r\n").toString());
	}

	/** xhrd08000017: the newest courses; the item's tags are exactly NewCourseInfo's fields. */
	private static String newCourses(Boss.Req req) {
		StringBuilder sb = new StringBuilder("<newProductList>\r\n");
		for (Map<String, String> p : page(req, sorted(store().list("product"), "N"))) {
			sb.append(Boss.rec("newProduct", p, "productId", "productName", "termSmallIco", "downLoadNumber", "v8Name",
					"customFlag", "price", "fileSize"));
		}
		return Boss.ok(sb.append("</newProductList>\r\n").toString());
	}

	/** xhrd07000001: the courses of one course category (categoryId), newest first (orderType N) or most studied (D). */
	private static String categoryProducts(Boss.Req req) {
		List<Map<String, String>> products = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : store().list("product")) {
			if (String.valueOf(req.get("categoryId")).equals(p.get("categoryId"))) {
				products.add(p);
			}
		}
		StringBuilder sb = new StringBuilder("<categoryProductList>\r\n");
		for (Map<String, String> p : page(req, sorted(products, req.get("orderType")))) {
			sb.append(Boss.rec("categoryProduct", p, "productId", "v8Name", "productTypeId", "onshervesDate", "price",
					"productName", "termSmallIco", "downLoadNumber"));
		}
		return Boss.ok(sb.append("</categoryProductList>\r\n").toString());
	}

	/** xhrd07000001: one merchant's online news, newest first. */
	private static String onlineNews(Boss.Req req) {
		List<Map<String, String>> news = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : store().list("onlineNews")) {
			if (n.get("merchantId").equals(req.get("merchantId"))) {
				news.add(n);
			}
		}
		news.sort(Comparator.comparing((Map<String, String> n) -> n.get("publishDate")).reversed());
		StringBuilder sb = new StringBuilder("<list>\r\n");
		for (Map<String, String> n : page(req, news)) {
			sb.append(Boss.rec("onLineNews", n, "onlineNewsId", "newsTitle", "publishDate", "createDate", "newsTypeId", "source"));
		}
		return Boss.ok(sb.append("</list>\r\n").toString());
	}

	/** The v8Id of the session's user, or null for a visitor. */
	private static String myV8Id(Boss.Req req) {
		Map<String, String> user = req.userId() == null ? null : store().find("user", "userId", req.userId());
		return user == null ? null : user.get("v8Id");
	}

	/**
	 * Adds a v8 space's fans (its seeded fans and the follows kept), courses and their sales, and
	 * its relation to me: 1 I follow it, 2 it follows me, 3 both, 0 neither.
	 */
	static void withCounts(Map<String, String> v, String me) {
		String id = v.get("v8Id");
		long fans = StartActions.number(v.get("fansCount"));
		for (Map<String, String> f : store().list("follow")) {
			fans += id.equals(f.get("toV8Id")) ? 1 : 0;
		}
		int courses = 0;
		long sales = 0;
		for (Map<String, String> p : store().list("product")) {
			if (id.equals(p.get("v8Id"))) {
				courses++;
				sales += StartActions.number(p.get("downLoadNumber"));
			}
		}
		int rel = 0;
		for (Map<String, String> f : store().list("follow")) {
			rel |= (id.equals(f.get("toV8Id")) && f.get("fromV8Id").equals(me) ? 1 : 0) | (id.equals(f.get("fromV8Id")) && f.get("toV8Id").equals(me) ? 2 : 0);
		}
		v.put("fansCount", String.valueOf(fans));
		v.put("productCount", String.valueOf(courses));
		v.put("saleNum", String.valueOf(sales));
		v.put("v8Relationship", String.valueOf(rel));
	}

	/** The records whose space-separated "cates" hold the category or one of its sub-categories. */
	static List<Map<String, String>> inCategory(List<Map<String, String>> records, String cate) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records) {
			for (String c : r.getOrDefault("cates", "").split(" ")) {
				Map<String, String> category = store().find("termCategory", "termCateId", c);
				if (c.equals(cate) || (category != null && String.valueOf(cate).equals(category.get("parentId")))) {
					out.add(r);
					break;
				}
			}
		}
		return out;
	}

	/** Products newest first (N), most studied first (D), or as seeded. */
	private static List<Map<String, String>> sorted(List<Map<String, String>> products, String orderType) {
		if ("N".equals(orderType)) {
			products.sort(Comparator.comparing((Map<String, String> p) -> p.get("onshervesDate")).reversed());
		} else if ("D".equals(orderType)) {
			products.sort(Comparator.comparingLong((Map<String, String> p) -> StartActions.number(p.get("downLoadNumber"))).reversed());
		}
		return products;
	}

	/** The request's window startIndex..endIndex (1-based, inclusive) of a list. */
	static List<Map<String, String>> page(Boss.Req req, List<Map<String, String>> all) {
		int from = (int) Math.max(1, StartActions.number(req.get("startIndex")));
		int to = (int) Math.min(all.size(), StartActions.number(req.get("endIndex")));
		return from > to ? new ArrayList<Map<String, String>>() : all.subList(from - 1, to);
	}
}
