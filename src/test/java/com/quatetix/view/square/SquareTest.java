/*
 * Runs the square's screens through Phone, starting each test from home() and checking what
 * appears against StubServer.store. Some checks reach into the views directly. ScrollLayout pages
 * are GridViews, counted through their adapters, and tapAd taps the ad pictures because they carry
 * no text. follow finds a list row by its text and clicks that row's follow button. url reads the
 * url extra of the top activity's intent. Store changes are undone in finally blocks.
 */
package com.quatetix.view.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlador.edu.Phone;
import com.dorlador.edu.R;
import com.dorlador.edu.server.StubServer;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.myview.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The square's screens against the stub server: each job from the app's start, then the paging and ad rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareTest {
	/**
	 * Reissued before each tap, so every check starts from the square's own screen.
	 */
	private static final String SQUARE = "start com.quatetix.view.square.SquareActivity";

	@Test
	public void theSquareOpensItsSixScreens() throws Exception {
		Phone phone = home();
		// Each pair holds a square button id and the simple name of the activity it must open.
		String[][] doors = { { "square_huodong", "RankingActivity" }, { "square_hot", "HotPointActivity" },
				{ "square_course", "CourseActivity" }, { "square_workspace", "WorkSpaceActivity" },
				{ "square_teacher", "TeacherActivity" }, { "square_china_teacher", "ChinaTeacherNewspaperActivity" } };
		for (String[] door : doors) {
			phone.run(SQUARE);
			String screen = phone.run("tap " + door[0]);
			assertTrue(screen, screen.contains("activity: com.quatetix.view.square." + door[1]));
		}
	}

	@Test
	public void hotPointsShowTheServersFeedsRefreshAndOpenOne() throws Exception {
		Phone phone = home();
		phone.run(SQUARE);
		String hot = phone.run("tap square_hot");
		// The >= 0 guard keeps a missing 暑期研修 from passing the order check with -1.
		assertTrue(hot, hot.indexOf("暑期研修") >= 0 && hot.indexOf("暑期研修") < hot.indexOf("听课笔记"));
		// After feed 50102's text changes, a refresh must show the new text and drop the old; the
		// finally block restores the original.
		StubServer.store.update("feed", "userFeedId", "50102", Map.of("feedContent", "暑期研修总结<content></content>"));
		try {
			String refreshed = phone.run("tap shuaxinbutton");
			assertTrue(refreshed, refreshed.contains("暑期研修总结") && !refreshed.contains("《古诗两首》的朗读设计"));
		} finally {
			StubServer.store.update("feed", "userFeedId", "50102", Map.of("feedContent", "暑期研修：评《古诗两首》的朗读设计<content></content>"));
		}
		assertTrue(phone.run("tap 听课笔记").contains("activity: com.quatetix.view.weiba.FeedDetailActivity"));
		// The tapped feed reaches the detail screen as a serializable UserFeed extra; 50101 is
		// 听课笔记's feed id.
		assertEquals("50101", ((UserFeedInfo) phone.topActivity().getIntent().getSerializableExtra("UserFeed")).getUserFeedId());
	}

	@Test
	public void microCoursesShowTheCategoriesAndPagedRecommendationsAndOpenThem() throws Exception {
		Phone phone = home();
		String course = phone.run("tap tr_small_course");
		assertTrue(course, course.contains("最新微课程") && course.contains("语文") && course.contains("数学") && course.contains("会员专区"));
		// seven recommended courses: six on the first page, the seventh alone on the second
		ScrollLayout pages = (ScrollLayout) phone.topActivity().findViewById(R.id.jingpintuijianScrollView);
		// Seven courses at six a page need two pages: six on the first, 7 - 6 = 1 on the second.
		assertEquals(2, pages.getChildCount());
		assertEquals(6, ((GridView) pages.getChildAt(0)).getAdapter().getCount());
		assertEquals(1, ((GridView) pages.getChildAt(1)).getAdapter().getCount());
		phone.run("swipe jingpintuijianScrollView");
		assertTrue(phone.run("tap 整数乘法").contains("activity: com.quatetix.view.weiba.bs.BrowserActivity"));
		// url is called once for the failure message and once for the check.
		assertTrue(url(phone), url(phone).contains("productId=1007"));
		phone.run("back");
		String chinese = phone.run("tap 语文");
		assertTrue(chinese, chinese.contains("activity: com.quatetix.view.square.OpenEyesActivity")
				&& chinese.indexOf("课文朗读：秋天") < chinese.indexOf("汉字的演变") && !chinese.contains("分数的加法"));
		String mostStudied = phone.run("tap btn_down_num");
		// Sorting by downloads puts 630 before 210.
		assertTrue(mostStudied, mostStudied.indexOf("总下载量：630") < mostStudied.indexOf("总下载量：210"));
		phone.run("back");
		String members = phone.run("tap 会员专区");
		assertTrue(members, members.contains("| 汉字的演变") && !members.contains("分数的加法"));
	}

	@Test
	public void studiosDrillFromCitiesToSchools() throws Exception {
		Phone phone = home();
		phone.run(SQUARE);
		String studios = phone.run("tap square_workspace");
		assertTrue(studios, studios.contains("最热工作室") && studios.contains("北京") && studios.contains("名师工作室"));
		// four ads, three a page
		ScrollLayout ads = (ScrollLayout) phone.topActivity().findViewById(R.id.jingpintuijianScrollView);
		// Four ads at three a page leave 4 - 3 = 1 on the second page.
		assertEquals(1, ((GridView) ads.getChildAt(1)).getAdapter().getCount());
		tapAd(phone, ads, 0, 0);
		assertTrue(url(phone), url(phone).contains("productId=1005"));
		phone.run("back");
		String beijing = phone.run("tap 北京");
		assertTrue(beijing, beijing.contains("activity: com.quatetix.view.square.CityListActivity") && beijing.contains("人大附中"));
		String school = phone.run("tap 北京四中");
		// The school list is a browser page whose url carries the school as rankName.
		assertTrue(url(phone), url(phone).contains("rankName=北京四中"));
		assertTrue(school, school.contains("| 张老师工作室") && !school.contains("陈老师工作室") && !school.contains("王老师"));
		phone.run("back");
		assertTrue(phone.run("back").contains("activity: com.quatetix.view.square.WorkSpaceActivity"));
		// the same drill-down when a course classification screen is started
		phone.run("intent com.quatetix.view.square.CourseClassificationActivity cateid='913' name=工作室 type=FL");
		String shanghai = phone.run("tap 上海");
		assertTrue(shanghai, shanghai.contains("上海中学") && !shanghai.contains("北京"));
		// backbutton returns to the city level, which lists 北京 again.
		assertTrue(phone.run("tap backbutton").contains("北京"));
	}

	@Test
	public void famousSchoolsAreFollowedOnTheServerOnceLoggedIn() throws Exception {
		Phone phone = home();
		phone.run(SQUARE);
		String famous = phone.run("tap square_teacher");
		assertTrue(famous, famous.contains("张老师工作室") && famous.contains("北京四中") && famous.contains("上海中学"));
		String visitor = follow(phone, "北京四中");
		// Following as a visitor asks for a login and opens the login screen.
		assertTrue(visitor, visitor.contains("请登录后使用") && visitor.contains("activity: com.quatetix.view.login.LoginActivity"));
		phone.run("type name_text 13800000001");
		phone.run("type password_text 123456");
		phone.run("tap login_button");
		phone.run(SQUARE);
		phone.run("tap square_teacher");
		try {
			String followed = follow(phone, "北京四中");
			assertTrue(followed, followed.contains("操作成功") && followed.contains("已关注"));
			// The follow is stored on the server, from the logged-in user 20001 to 31001.
			assertEquals("20001", StubServer.store.find("follow", "toV8Id", "31001").get("fromV8Id"));
			String areas = phone.run("tap square_tuijian");
			assertTrue(areas, areas.contains("海淀区教委") && !areas.contains("已关注"));
		} finally {
			// Removes the follow even when an assertion failed, so the next run starts unfollowed.
			StubServer.store.remove("follow", "toV8Id", "31001");
		}
	}

	@Test
	public void rankingsListCoursesByStudiesAndStudiosByTheirCourses() throws Exception {
		Phone phone = home();
		// every course, most studied first: the server's first two head the list
		List<Map<String, String>> byStudies = StubServer.store.list("product");
		// Downloads are parsed as long for the sort, because as strings "90" would sort above
		// "630".
		byStudies.sort(Comparator.comparingLong((Map<String, String> p) -> Long.parseLong(p.get("downLoadNumber"))).reversed());
		String courses = phone.run("tap tr_ranking");
		assertTrue(courses, courses.indexOf(byStudies.get(0).get("productName")) < courses.indexOf(byStudies.get(1).get("productName"))
				&& courses.contains("总下载量：" + byStudies.get(0).get("downLoadNumber")));
		String studios = phone.run("tap btn_workspace");
		// a studio's place comes from the studies of its courses (刘老师工作室's: 480 + 75)
		assertTrue(studios, studios.contains("刘老师工作室") && studios.contains("555"));
		phone.run("tap backbutton");
		phone.run("tap tr_small_course");
		String newest = phone.run("tap 最新微课程");
		assertTrue(newest, newest.indexOf("课文朗读：秋天") < newest.indexOf("汉字的演变"));
	}

	@Test
	public void theNewspaperShowsItsCategoriesFeedsAndNews() throws Exception {
		Phone phone = home();
		String paper = phone.run("tap tr_china_teacher");
		assertTrue(paper, paper.contains("教育视点") && paper.contains("听课笔记") && !paper.contains("新学期开始了"));
		// the ninth category stands alone on the second page
		phone.run("swipe china_teacher_ScrollView");
		String category = phone.run("tap 写作指导");
		assertTrue(category, category.contains("activity: com.quatetix.view.study.ProductDetails") && category.contains("阅读与写作"));
		// The category tapped on the second page reaches ProductDetails as termCateId 1679.
		assertEquals("1679", phone.topActivity().getIntent().getStringExtra("termCateId"));
		phone.run("start com.quatetix.view.square.ChinaTeacherNewspaperActivity");
		String news = phone.run("tap btn_news");
		assertTrue(news, news.indexOf("教师节特刊") < news.indexOf("新学期教师培训启动"));
		// Kept so that its receiver can be compared after the screen closes.
		ChinaTeacherNewspaperActivity paperScreen = (ChinaTeacherNewspaperActivity) phone.topActivity();
		phone.run("tap 教师节特刊");
		assertTrue(url(phone), url(phone).contains("onlineNewsId=7003"));
		// closed, it leaves no receiver behind
		phone.run("back");
		phone.run("back");
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// No receiver still registered after closing may be the screen's changePageReceiver.
			assertTrue(receiver.broadcastReceiver != paperScreen.changePageReceiver);
		}
	}

	@Test
	public void hotPointAdsGoTwoAPageAndEachKindOpensItsTarget() throws Exception {
		Phone phone = home();
		phone.run(SQUARE);
		phone.run("tap square_hot");
		ScrollLayout strip = (ScrollLayout) phone.topActivity().findViewById(R.id.myAdScorllLayout);
		assertEquals(2, strip.getChildCount());
		// The strip holds two pages, with two ads on the second.
		assertEquals(2, ((GridView) strip.getChildAt(1)).getAdapter().getCount());
		assertTrue(tapAd(phone, strip, 0, 0).contains("activity: com.quatetix.view.weiba.bs.BrowserActivity"));
		assertTrue(url(phone), url(phone).contains("productId=1004"));
		phone.run("back");
		tapAd(phone, strip, 0, 1);
		assertTrue(url(phone), url(phone).contains("v8Id=30001") && url(phone).contains("v8Name=张老师工作室"));
		phone.run("back");
		phone.run("swipe myAdScorllLayout");
		String quality = tapAd(phone, strip, 1, 0);
		assertTrue(url(phone), url(phone).contains("rankName=精品课程"));
		assertTrue(quality, quality.contains("| 分数的加法"));
		phone.run("back");
		String open = tapAd(phone, strip, 1, 1);
		// The last ad leaves the app with an ACTION_VIEW intent instead of opening an activity of
		// its own.
		assertTrue(open, open.contains("leaves the app: Intent { act=android.intent.action.VIEW dat=http://127.0.0.1:18080/"));
	}

	/** A tap on the follow button of the list row that shows this name. */
	private static String follow(Phone phone, String name) throws Exception {
		View row = null;
		for (View v : Phone.views(java.util.List.of(phone.topActivity().getWindow().getDecorView()))) {
			// The last text view showing the name is kept; the name must be on screen, or row
			// stays null.
			if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) row = v;
		}
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		row.findViewById(R.id.item_attention).performClick();
		return phone.run("screen");
	}

	/** A tap on the ad at a position of a page of an ad strip (the pictures carry no text to tap). */
	private static String tapAd(Phone phone, ScrollLayout strip, int page, int position) throws Exception {
		GridView grid = (GridView) strip.getChildAt(page);
		// Calls the grid's item-click handling directly, passing the position both as position and
		// as id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return phone.run("screen");
	}

	/** The app started to its home screen, which gets the device its token. */
	private static Phone home() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		return phone;
	}

	private static String url(Phone phone) {
		// String.valueOf turns a missing extra into "null", so the contains checks get a string
		// instead of null.
		return String.valueOf(phone.topActivity().getIntent().getStringExtra("url"));
	}
}
