/*
 * Checks the home feed's tabs, ad strip and paging against the stub server, and supplies the login
 * and cleanup helpers the other feed tests share. feedIds starts the server and snapshots the
 * current feed ids; removeFeedsBut deletes every feed outside a snapshot. Callers therefore take
 * the snapshot before adding feeds and clean up in finally. Paging is measured through the local
 * cache that UserFeedListInfoUtils reads for user 20001's "all" list.
 */
package com.quatetix.view.weiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.FileUtils.weiba.UserFeedListInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The home feed: a visitor is sent to log in; the tabs, refresh, "more" and the ad strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
	@Test
	public void theHomeFeedListsTheServersFeedsByTabAndPagesOn() throws Exception {
		Set<String> seeded = feedIds();
		try {
			Phone phone = loggedInFromHome("13800000001", "123456");
			// my page's 我的动态 link hands over the dates from which the @ and reply tabs ask
			phone.run("tap 10012");
			phone.run("link 我的动态");
			String home = phone.run("intent com.quatetix.view.weiba.HomeActivity");
			assertTrue(home, home.contains("明天的公开课讲分数的加法") && home.contains("《分数的加法》第二节的例题") && home.contains("@王老师 请问"));
			// the ad strip starts at position 200: 200 % 3 is the web address, 201 the product
			assertTrue(phone.run("item 200 adsGallery").contains("leaves the app: Intent { act=android.intent.action.VIEW dat=http://127.0.0.1:18080/"));
			assertTrue(phone.run("item 201 adsGallery").contains("activity: com.quatetix.view.weiba.bs.BrowserActivity"));
			// Back from the browser returns to the home feed, so the tab choices that follow act
			// on it.
			assertTrue(phone.run("back").contains("activity: com.quatetix.view.weiba.HomeActivity"));
			String at = phone.run("choose @我的");
			assertTrue(at, at.contains("@王老师 请问兴趣小组的作业") && !at.contains("明天的公开课"));
			String reply = phone.run("choose 回复我的");
			assertTrue(reply, reply.contains("回复 @王老师 下周的数学兴趣小组由@李明 负责，大家一起来！ 说：收到，我来准备题目。"));
			phone.run("choose 动态");

			// Adds 25 copies of feed 50001 with rising timestamps, so the list holds more rows
			// than one page. Their ids from 60000 are removed in finally.
			for (int i = 0; i < 25; i++) {
				Map<String, String> feed = new LinkedHashMap<String, String>(StubServer.store.find("feed", "userFeedId", "50001"));
				feed.put("userFeedId", String.valueOf(60000 + i));
				feed.put("createLongMill", String.valueOf(1725000000000L + i));
				StubServer.store.add("feed", feed);
			}
			phone.run("tap 下拉可以刷新");
			phone.run("screen");
			UserFeedListInfoUtils cache = new UserFeedListInfoUtils("20001", "all");
			// A refresh loads and caches the first page of 20 rows.
			assertEquals(20, cache.getUserFeedList().size());
			phone.run("scroll listview");
			phone.run("tap 点击可以查看更多...");
			phone.run("screen");
			// One "more" adds the next 10 rows, so the cache holds 30.
			assertEquals(30, cache.getUserFeedList().size());
			// a window of 40 that brings 39 rows is the end: the footer goes
			StubServer.store.remove("feed", "userFeedId", "60024");
			phone.run("scroll listview");
			phone.run("tap 点击可以查看更多...");
			// With 60024 gone the window brings 39 rows, and the footer no longer shows.
			assertEquals(39, cache.getUserFeedList().size());
			assertFalse(phone.run("scroll listview").contains("点击可以查看更多..."));

		} finally {
			removeFeedsBut(seeded);
		}
	}

	/** The app's start; the home feed opened as a visitor sends to the login screen; the login. */
	public static Phone loggedInFromHome(String name, String password) throws Exception {
		// Opening the home feed as a visitor must lead to login. After the login tap the phone
		// must have left the login screen, or the helper fails.
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		String visitor = phone.run("intent com.quatetix.view.weiba.HomeActivity");
		assertTrue(visitor, visitor.contains("activity: com.quatetix.view.login.LoginActivity"));
		phone.run("type name_text " + name);
		phone.run("type password_text " + password);
		assertFalse(phone.run("tap login_button").contains("activity: com.quatetix.view.login.LoginActivity"));
		return phone;
	}

	public static Set<String> feedIds() {
		// Starts the stub server first, so the store can be read even when no phone has been made
		// yet.
		StubServer.start();
		Set<String> ids = new HashSet<String>();
		for (Map<String, String> f : StubServer.store.list("feed")) {
			ids.add(f.get("userFeedId"));
		}
		return ids;
	}

	/** Takes the feeds a test made off the server again. */
	public static void removeFeedsBut(Set<String> ids) {
		// Compares by userFeedId only. A feed added with an id already in the snapshot would not
		// be removed.
		for (Map<String, String> f : StubServer.store.list("feed")) {
			if (!ids.contains(f.get("userFeedId"))) {
				StubServer.store.remove("feed", "userFeedId", f.get("userFeedId"));
			}
		}
	}
}
