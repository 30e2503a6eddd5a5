/*
 * Starts the app on a fresh phone and on one with a saved login, checking which screen appears and
 * what the stub store's token records hold. loggedIn logs an account in through the screens;
 * logOutOnServer clears the user of that account's token in the store, so only the app's own
 * auto-login at the next start can restore it. Tests that change store records put them back in
 * finally, because the store is reached statically and later tests read the same records.
 */
package com.quatetix.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** The app's start: the intro on a new install, the splash, then the home screen; auto-login with a saved account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void newInstallShowsTheIntroThenTheHomeScreen() throws Exception {
		Phone phone = new Phone();
		// The first two outputs still show the intro; only the second swipe leaves it.
		assertTrue(phone.run("start").contains("activity: com.quatetix.view.login.NewFunctonsActivity"));
		assertTrue(phone.run("swipe image").contains("activity: com.quatetix.view.login.NewFunctonsActivity"));
		String home = phone.run("swipe image");
		assertTrue(home, home.contains("activity: com.quatetix.view.recommend.RecommendActivity"));
		// The count beside the contest entry must equal the number of product records in the
		// store.
		assertTrue(home, home.contains("分数的加法（微课）") && home.contains("明天的公开课讲分数的加法")
				&& home.contains("微课程大赛\n  " + StubServer.store.list("product").size()));
		// a visitor: the bottom bar's 我的 asks for a login
		assertTrue(phone.run("tap 10012").contains("activity: com.quatetix.view.login.LoginActivity"));
	}

	@Test
	public void aSavedAccountLogsInByItself() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		logOutOnServer("10001");
		phone.run("start");
		// Finding a token for user 10001 after the start shows that the saved account logged in
		// again by itself.
		assertEquals("10001", StubServer.store.find("token", "userId", "10001").get("userId"));
		assertTrue(phone.run("tap 10012").contains("activity: com.quatetix.view.mine.MineActivity"));
	}

	@Test
	public void aSavedAccountTheServerRefusesLeavesAVisitor() throws Exception {
		Phone phone = loggedIn("student@example.com", "abc123");
		logOutOnServer("10002");
		// A stored digest that no longer matches the saved password makes the server refuse the
		// auto-login, so the app starts as a visitor.
		StubServer.store.update("user", "loginName", "student@example.com", Map.of("passwordMd5", "0"));
		try {
			String start = phone.run("start");
			assertTrue(start, start.contains("activity: com.quatetix.view.recommend.RecommendActivity"));
			assertTrue(phone.run("tap 10012").contains("activity: com.quatetix.view.login.LoginActivity"));
		} finally {
			StubServer.store.update("user", "loginName", "student@example.com", Map.of("passwordMd5", "e9a5b934db6905019371cfe0d9a9ede8"));
		}
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedOnTheHomeScreen() throws Exception {
		// The server is started before any Phone here so the component's version can be raised
		// above the app's before the app starts and checks it.
		StubServer.start();
		StubServer.store.update("component", "componentID", "1", Map.of("componentversion", "2"));
		try {
			Phone phone = new Phone();
			phone.run("start");
			phone.run("swipe image");
			String home = phone.run("swipe image");
			assertTrue(home, home.contains("activity: com.quatetix.view.recommend.RecommendActivity") && home.contains("检测到版本更新"));
		} finally {
			StubServer.store.update("component", "componentID", "1", Map.of("componentversion", "1"));
		}
	}

	/** The app's start, then a login with this account from the bottom bar's 我的. */
	public static Phone loggedIn(String name, String password) throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		phone.run("tap 10012");
		phone.run("type name_text " + name);
		phone.run("type password_text " + password);
		assertTrue(phone.run("tap login_button").contains("activity: com.quatetix.view.recommend.RecommendActivity"));
		return phone;
	}

	static void logOutOnServer(String userId) {
		// The token record is kept with an empty userId, so the app's token id stays known to the
		// server while no user is attached.
		StubServer.store.update("token", "userId", userId, Map.of("userId", ""));
	}
}
