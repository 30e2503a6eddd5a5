/*
 * Drives the recommend screens reached from the home screen and checks them against
 * StubServer.store. Tests that change store rows with update, add or remove restore them in
 * finally blocks, so later tests see the original data. Most checks restart RecommendActivity
 * before each tap, so every tap starts from the same screen. The screen text returned by run is
 * searched with contains for presence and with indexOf for order. A "wait 300" appended to a step
 * lets asynchronous loads fill the screen before it is read.
 */
package com.quatetix.view.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorlador.edu.Phone;
import com.dorlador.edu.R;
import com.dorlador.edu.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** The recommend screens from the home screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendTest {
	/**
	 * Package prefix shared by the recommend activities named below.
	 */
	private static final String PKG = "com.quatetix.view.recommend.";

	@Test
	public void homeTapsOpenTheirScreensAndAPullReloads() throws Exception {
		Phone phone = home();
		// The first banner opens a product detail page in the browser.
		assertTrue(phone.run("item 0 gv_banner").contains("page: http://127.0.0.1:18080/product/productDetail!initProductContentPage.action?dpi=320"));
		phone.run("start " + PKG + "RecommendActivity");
		String active = phone.run("item 1 gv_banner") + phone.run("wait 300");
		assertTrue(active, active.contains("activity: " + PKG + "ActiveDetailActivity") && active.contains("你最想听哪一节公开课？"));
		phone.run("start " + PKG + "RecommendActivity");
		assertTrue(phone.run("item 2 gv_banner").contains("page: http://127.0.0.1:18080/space/v8Info!queryV8Info.action?dpi="));
		phone.run("start " + PKG + "RecommendActivity");
		assertTrue(phone.run("tap rlayout_hint").contains("activity: com.quatetix.view.weiba.FeedDetailActivity"));
		// Each pair holds a row id on the recommend screen and the activity a tap on it must
		// start.
		String[][] rows = { { "tr_hot", PKG + "ActListActivity" }, { "tr_small_course", "com.quatetix.view.square.CourseActivity" },
				{ "tr_ranking", "com.quatetix.view.square.RankingActivity" }, { "tr_famous_teacher", PKG + "FamousActivity" },
				{ "tr_teach_information", PKG + "EduInformationActivity" },
				{ "tr_china_teacher", "com.quatetix.view.square.ChinaTeacherNewspaperActivity" } };
		for (String[] row : rows) {
			phone.run("start " + PKG + "RecommendActivity");
			assertTrue(row[0], phone.run("tap " + row[0]).contains("activity: " + row[1]));
		}
		phone.run("start " + PKG + "RecommendActivity");
		// Renames the type-2 banner, so a pull-to-refresh has new text to show.
		StubServer.store.update("banner", "advertType", "2", Map.of("advertName", "冬季公开课报名"));
		try {
			phone.run("swipe main_pull_refresh_view down");
			assertTrue(phone.run("wait 300").contains("冬季公开课报名"));
		} finally {
			// Restores the original name even when the refresh assertion fails.
			StubServer.store.update("banner", "advertType", "2", Map.of("advertName", "秋季公开课报名"));
		}
	}

	@Test
	public void aVoteNeedsALoginAChoiceAndCountsOnce() throws Exception {
		Phone phone = home();
		phone.run("tap tr_hot");
		String list = phone.run("wait 300");
		// The list text was read at 533, before this gallery tap leaves the screen; it is checked
		// at 537.
		assertTrue(phone.run("item 1 adsGallery").contains("&v8Id=30001"));
		phone.run("start " + PKG + "ActListActivity");
		phone.run("wait 300");
		// Order check: 秋季公开课报名 must come before 最受欢迎的微课评选 in the list.
		assertTrue(list, list.indexOf("秋季公开课报名") < list.indexOf("最受欢迎的微课评选") && list.contains("我的教学故事征文"));
		phone.run("item 2 act_list_lv");
		// Scrolls the vote list to row 4, so the vote button can be tapped.
		phone.run("scroll votes_lv_v 4");
		// Voting without a login opens the login screen, and a successful login returns to the
		// activity detail.
		assertTrue(phone.run("tap vote_ib").contains("activity: com.quatetix.view.login.LoginActivity"));
		phone.run("type name_text 13800000001");
		phone.run("type password_text 123456");
		assertTrue(phone.run("tap login_button").contains("activity: " + PKG + "ActiveDetailActivity"));
		phone.run("scroll votes_lv_v 4");
		// Submitting with no choice gives a toast and records nothing.
		assertTrue(phone.run("tap vote_ib").contains("toast: 请您投下神圣的一票再提交"));
		phone.run("tap 0");
		phone.run("tap 1");
		String voted = phone.run("tap vote_ib") + phone.run("wait 300");
		// The success screen shows the new totals: 6 participants, with 50% and 0% among the
		// options.
		assertTrue(voted, voted.contains("投票成功") && voted.contains("6人参与") && voted.contains("50%") && voted.contains("0%"));
		// the server counts this user once: the activity now shows only the results
		String again = phone.run("intent " + PKG + "ActDetailActivity activeId=\"301\"") + phone.run("wait 300");
		assertTrue(again, again.contains("activity: " + PKG + "ActiveDetailActivity") && again.contains("6人参与") && again.contains("50%"));
		// multiple choice: two boxes, both counted
		phone.run("intent " + PKG + "ActiveDetailActivity activeId=\"302\"");
		phone.run("wait 300");
		phone.run("tap 有趣的磁铁");
		phone.run("tap 水的三态");
		phone.run("scroll votes_lv_v 4");
		String multi = phone.run("tap vote_ib") + phone.run("wait 300");
		assertTrue(multi, multi.contains("3人参与") && multi.contains("50%") && multi.contains("16%") && multi.contains("33%"));
	}

	@Test
	public void aCallShowsItsContributionsAndItsMenuShares() throws Exception {
		Phone phone = home();
		phone.run("tap tr_hot");
		phone.run("wait 300");
		String call = phone.run("item 4 act_list_lv") + phone.run("wait 300");
		// Contributions appear in this order: the paper-folding story before the first public
		// lesson.
		assertTrue(call, call.indexOf("一个学生用折纸讲明白了分数。") < call.indexOf("第一次上公开课"));
		// Submitting a contribution also needs a login first; after logging in, the same tap opens
		// the upload screen.
		assertTrue(phone.run("tap collection_rl_c").contains("activity: com.quatetix.view.login.LoginActivity"));
		phone.run("type name_text 13800000001");
		phone.run("type password_text 123456");
		phone.run("tap login_button");
		assertTrue(phone.run("tap collection_rl_c").contains("activity: com.quatetix.view.upload.UploadMessageActivity"));
		phone.run("intent " + PKG + "ActiveDetailActivity activeId=\"303\"");
		phone.run("tap menu_ib");
		// The share text names the activity.
		assertTrue(phone.run("tap share_ll").contains("推荐活动“我的教学故事征文”"));
	}

	@Test
	public void recommendedFeedsAreNewestFirstAndOpenTheFeed() throws Exception {
		// two feeds of this test, newer than any other (2030-01-01 08:30 and 09:00 in the service's time)
		StubServer.start();
		StubServer.store.add("feed", feed("59001", "1893457800000", "元旦的第一节课"));
		StubServer.store.add("feed", feed("59002", "1893459600000", "元旦的第二节课"));
		// and older ones, so that more than a window of 20 is there
		for (int i = 3; i <= 8; i++) {
			// Ids 59003 to 59008 with createLongMill 1000000000003 to 1000000000008, all far older
			// than the two feeds above.
			StubServer.store.add("feed", feed("5900" + i, "100000000000" + i, "旧动态" + i));
		}
		try {
			Phone phone = home();
			phone.run("intent " + PKG + "DynamicActivity");
			String feeds = phone.run("wait 300");
			// The >= 0 check is needed because a missing feed gives -1, which would pass the order
			// comparison.
			assertTrue(feeds, feeds.indexOf("元旦的第二节课") >= 0 && feeds.indexOf("元旦的第二节课") < feeds.indexOf("元旦的第一节课")
					&& feeds.contains("2030-01-01 08:30"));
			// a pull brings the same 20 rows again, and more can still be loaded
			phone.run("swipe dynamiclistview down");
			phone.run("wait 500");
			// Reads the footer hint straight from the view to confirm the list can still load more
			// after the pull.
			TextView more = phone.topActivity().findViewById(R.id.xlistview_footer_hint_textview);
			assertEquals("查看更多", more.getText().toString());
			String feed = phone.run("tap 元旦的第一节课");
			assertTrue(feed, feed.contains("activity: com.quatetix.view.weiba.FeedDetailActivity") && feed.contains("元旦的第一节课"));
		} finally {
			for (int i = 1; i <= 8; i++) {
				// Removes all eight feeds by id, 59001 to 59008, even when an assertion failed.
				StubServer.store.remove("feed", "userFeedId", "5900" + i);
			}
		}
	}

	static Map<String, String> feed(String id, String createLongMill, String text) {
		// Map.of takes at most ten pairs and all ten are used, so its result is copied into a
		// HashMap, which also lets put add an eleventh key.
		Map<String, String> feed = new java.util.HashMap<>(Map.of("userFeedId", id, "userFeedTypeId", "14", "v8Id", "20001",
				"v8NickName", "王老师", "v8UserType", "U", "v8IcoUrl", "http://127.0.0.1:18080/pic/ico/20001.png", "createLongMill",
				createLongMill, "feedObjectType", "T", "feedSts", "Y", "shareCount", "0"));
		// The feed text is followed by an empty content element, the same form the stored feeds
		// use.
		feed.put("feedContent", text + "<content></content>");
		return feed;
	}

	@Test
	public void educationNewsPagesAndOpensTheNewsPage() throws Exception {
		Phone phone = home();
		phone.run("tap tr_teach_information");
		phone.run("wait 300");
		phone.run("scroll edu_information_lv 11");
		// The first page, scrolled to row 11, does not yet hold 教育资讯02.
		assertFalse(phone.run("screen").contains("教育资讯02"));
		phone.run("tap 查看更多");
		phone.run("wait 300");
		phone.run("scroll edu_information_lv 13");
		String more = phone.run("screen");
		assertTrue(more, more.contains("教育资讯01") && more.contains("2024-08-31"));
		// After 查看更多 loads the next page, row 12 is 教育资讯01, whose page carries newsId 701.
		String page = phone.run("item 12 edu_information_lv");
		assertTrue(page, page.contains("page: http://127.0.0.1:18080/uc/ProfessionNews!professionNewsDetail.action?") && page.contains("&newsId=701\n")
				&& page.contains("| 教育资讯01：教师培训通知"));
	}

	@Test
	public void famousTeachersSchoolsAndAreasWithFollow() throws Exception {
		Phone phone = home();
		String teachers = phone.run("tap tr_famous_teacher") + phone.run("wait 300");
		assertTrue(teachers, teachers.contains("语文名师") && teachers.contains("数学名师"));
		// the picture grid: the first six of the server's recommended teachers
		android.widget.GridView grid = null;
		// Phone.views walks the whole view tree; if more than one view matched, the last match
		// would be kept.
		for (android.view.View v : Phone.views(java.util.List.of(phone.topActivity().getWindow().getDecorView()))) {
			if (v.getId() == com.dorlador.edu.R.id.gv_image) grid = (android.widget.GridView) v;
		}
		assertEquals(6, grid.getAdapter().getCount());
		String school = phone.run("tap tv_famous_school") + phone.run("wait 300");
		assertTrue(school, school.contains("第一中学") && school.contains("实验小学"));
		String area = phone.run("tap tv_famous_area") + phone.run("wait 300");
		assertTrue(area, area.contains("课程改革示范区"));
		phone.run("tap tv_famous_teacher");
		String sort = phone.run("tap 语文名师") + phone.run("wait 300");
		assertTrue(sort, sort.contains("activity: " + PKG + "Famous_Teacher_SortActivity") && sort.contains("钱老师") && sort.contains("粉丝：86"));
		// Following without a login opens the login screen.
		assertTrue(phone.run("tap item_attention").contains("activity: com.quatetix.view.login.LoginActivity"));
		phone.run("type name_text student@example.com");
		phone.run("type password_text abc123");
		phone.run("tap login_button");
		phone.run("start " + PKG + "FamousActivity");
		phone.run("tap 语文名师");
		phone.run("wait 300");
		// The follow raises the fan count shown from 86 to 87.
		String followed = phone.run("tap item_attention") + phone.run("wait 300");
		try {
			assertTrue(followed, followed.contains("操作成功") && followed.contains("已关注") && followed.contains("粉丝：87"));
		} finally {
			// Follow rows are removed by followId, so the rows from 20002 to 20013 are found by
			// scanning the whole list.
			for (Map<String, String> f : StubServer.store.list("follow")) {
				if ("20002".equals(f.get("fromV8Id")) && "20013".equals(f.get("toV8Id"))) StubServer.store.remove("follow", "followId", f.get("followId"));
			}
		}
	}

	@Test
	public void chinaTeacherNewsAndRelatedCoursesOpenTheirPages() throws Exception {
		Phone phone = home();
		String news = phone.run("intent " + PKG + "China_Teacher_listActivity") + phone.run("wait 300");
		assertTrue(news, news.indexOf("教师节表彰名单公布") < news.indexOf("乡村教师培训开班"));
		assertTrue(phone.run("item 2 news_listview").contains("page: http://127.0.0.1:18080/uc/NewsList!newsDetail.action?"));
		String more = phone.run("intent " + PKG + "ProductDetail_More_Activity productId=\"1001\"") + phone.run("wait 300");
		// the other courses of its course category, most studied first, itself left out
		assertTrue(more, more.indexOf("乘法口诀") < more.indexOf("圆的面积") && !more.contains("总下载量：320"));
		String first = phone.run("item 1");
		assertTrue(first, first.contains("productId=2006"));
		// the other tab brings as many rows, and its list stays open to load more
		phone.run("back");
		phone.run("tap 发布时间");
		// Scrolling the time-sorted list to its end must leave the footer offering more, not
		// saying nothing is left.
		String byTime = phone.run("wait 300") + phone.run("scroll time_myListView");
		assertTrue(byTime, byTime.contains("查看更多") && !byTime.contains("暂无更多数据"));
		// the open screen, handed another course, shows that course's category
		Activity screen = phone.topActivity();
		// With CLEAR_TOP and SINGLE_TOP, Android hands this intent to the
		// ProductDetail_More_Activity already open instead of starting a second one.
		screen.startActivity(new Intent(screen, ProductDetail_More_Activity.class).putExtra("productId", "1004")
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		String other = phone.run("wait 300");
		assertTrue(other, other.contains("古诗两首") && !other.contains("乘法口诀"));
	}

	/**
	 * Goes through the two start screens to the home screen; no login is made here.
	 */
	static Phone home() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		return phone;
	}
}
