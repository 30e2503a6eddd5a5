package com.dorlador.edu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The actions of the study tab, the shelf and downloads: the course search and a course's related
 * courses (ProductDetailsManager), a school's teachers (INTER00048, TeacherListActivity), votes
 * (BookShelfManager) and download states (DownloadListInfoUtils). Courses are the seeded "product"
 * records; the category tree and a category's courses are the square's category action.
 */
final class StudyActions {
	static final String ALREADY_VOTED = "11500002";
	static final int MAX_VOTES = 3;
	/** DLAgent packs the first 2 MB of a download for one terminal. */
	private static final int PACKED_LENGTH = 2 * 1024 * 1024;

	private StudyActions() {
	}

	static void register() {
		Boss.action("product/productSvr!queryProductList.action", StudyActions::queryProductList);
		Boss.action("product/VoteSVR!getVoteNum.action", StudyActions::vote);
		Boss.action("product/DownloadSVR!qryDownloadTaskSts.action", StudyActions::downloadStatus);
		JsonApi.CODES.put("INTER00048", StudyActions::teachers);
	}

	private static Store store() {
		return StubServer.store;
	}

	/**
	 * xhrd08000031: courses whose name holds searchWord, or the others of the course category of
	 * relatedProductId (then headed by its name), or those with customFlag; ordered and paged.
	 */
	private static String queryProductList(Boss.Req req) {
		String word = req.get("searchWord");
		String related = req.get("relatedProductId");
		String custom = req.get("customFlag");
		Map<String, String> relatedProduct = related == null ? null : store().find("product", "productId", related);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : store().list("product")) {
			if ((word == null || p.get("productName").contains(word))
					&& (related == null || (relatedProduct != null && !related.equals(p.get("productId"))
							&& String.valueOf(relatedProduct.get("categoryId")).equals(p.get("categoryId"))))
					&& (custom == null || custom.equals(p.get("customFlag")))) {
				found.add(p);
			}
		}
		StringBuilder sb = new StringBuilder(relatedProduct == null ? "" : Boss.el("name", relatedProduct.get("productName")));
		sb.append("<productInfoList>\r\n");
		for (Map<String, String> p : page(ordered(found, req.get("orderType")), req)) {
			sb.append(Boss.rec("productInfo", p, "productId", "productName", "productTypeId", "onshervesDate", "price",
					"v8Name", "downLoadNumber", "termSmallIco", "fileSize", "customFlag"));
		}
		return Boss.ok(sb.append("</productInfoList>\r\n").toString());
	}

	/** Newest first (N, by onshervesDate) or most downloaded first (D, by downLoadNumber). */
	private static List<Map<String, String>> ordered(List<Map<String, String>> products, String orderType) {
		Comparator<Map<String, String>> order = "D".equals(orderType)
				? Comparator.comparingLong((Map<String, String> p) -> StartActions.number(p.get("downLoadNumber")))
				: Comparator.comparing((Map<String, String> p) -> p.get("onshervesDate"));
		products.sort(order.reversed());
		return products;
	}

	/** The records startIndex..endIndex (1-based, inclusive) of the request's pageInfo. */
	private static List<Map<String, String>> page(List<Map<String, String>> all, Boss.Req req) {
		int from = (int) Math.max(1, StartActions.number(req.get("startIndex")));
		int to = (int) Math.min(all.size(), StartActions.number(req.get("endIndex")));
		return from > to ? new ArrayList<Map<String, String>>() : all.subList(from - 1, to);
	}

	/**
	 * xhrd08000018: one more vote of the asker (user, else device token) for objectId; the reply
	 * is the votes used, at most three, then 11500002.
	 */
	private static String vote(Boss.Req req) {
		String voter = req.userId() != null ? req.userId() : req.session.get("tokenId");
		String key = voter + "/" + req.get("objectId");
		Map<String, String> vote = store().find("vote", "key", key);
		long used = vote == null ? 0 : StartActions.number(vote.get("count"));
		if (used >= MAX_VOTES) {
			return Boss.fail(ALREADY_VOTED);
		}
		Map<String, String> rec = new LinkedHashMap<String, String>();
		rec.put("key", key);
		rec.put("count", String.valueOf(used + 1));
		store().remove("vote", "key", key);
		store().add("vote", rec);
		return Boss.ok(Boss.el("voteNum", used + 1));
	}

	/** xhrd03000002: the terminal's download item is now done (1) or failed / removed (2). */
	private static String downloadStatus(Boss.Req req) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		rec.put("terminalID", req.get("terminalID"));
		rec.put("downloadItemID", req.get("downloadItemID"));
		rec.put("downloadStatus", req.get("downloadStatus"));
		store().add("downloadStatus", rec);
		return Boss.ok("");
	}

	/**
	 * INTER00048: the title (the school's name) and the teachers of the school v8Id, paged, with
	 * their counts and their relation to the asking user as the square gives them.
	 */
	private static JsonObject teachers(JsonObject data, Map<String, String> session) {
		String v8Id = JsonApi.str(data, "v8Id");
		Map<String, String> school = v8Id == null ? null : store().find("v8", "v8Id", v8Id);
		if (school == null) {
			return JsonApi.rsp("10100004", "没有这个名校");
		}
		Map<String, String> me = store().find("user", "userId", session.get("userId"));
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : SquareActions.spaces()) {
			if (v8Id.equals(s.get("schoolV8Id"))) {
				SquareActions.withCounts(s, me == null ? null : me.get("v8Id"));
				Map<String, String> t = new LinkedHashMap<String, String>();
				for (String f : new String[] { "v8Id", "v8Name", "v8UserType", "v8Sign", "fansCount", "v8Ico", "productCount", "v8Relationship" }) {
					t.put(f, s.get(f));
				}
				all.add(t);
			}
		}
		JsonObject pageInfo = data.has("pageInfo") ? data.getAsJsonObject("pageInfo") : new JsonObject();
		int from = Math.max(1, (int) StartActions.number(JsonApi.str(pageInfo, "startIndex")));
		int to = Math.min(all.size(), (int) StartActions.number(JsonApi.str(pageInfo, "endIndex")));
		JsonArray teachers = new JsonArray();
		for (int i = from; i <= to; i++) {
			teachers.add(JsonApi.object(all.get(i - 1)));
		}
		JsonObject out = new JsonObject();
		out.addProperty("name", school.get("v8Name"));
		out.add("teachers", teachers);
		JsonObject rsp = JsonApi.rsp(Boss.OK, "成功");
		rsp.add("data", out);
		return rsp;
	}

	/**
	 * A content file as the server hands it to one terminal (a download link that names
	 * terminalId): its first 2 MB packed the way the app's DLAgent unpacks them, with the key the
	 * app builds from that terminal id.
	 */
	static byte[] packFor(String terminalId, byte[] plain) {
		byte[] key = ("KEY_PREFIX_PLACEHOLDER" + terminalId + "KEY_SUFFIX_PLACEHOLDER").getBytes(StandardCharsets.UTF_8);
		byte[] out = plain.clone();
		for (int i = 0; i < Math.min(out.length, PACKED_LENGTH); i++) {
			out[i] ^= key[i % key.length];
		}
		return out;
	}
}
