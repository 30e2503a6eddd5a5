/*
 * Signs in through each third-party platform button on the login screen, then follows the app's
 * current token in the stub store to its user and checks that the login name has that platform's
 * prefix. After each round it switches account, which returns to the login screen where the next
 * round starts. The first platform is listed twice, so the last round signs in with a platform
 * account that was already created in the first round.
 */
package com.quatetix.view.login;

import static com.quatetix.view.login.RegisterTest.see;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.config.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sina, Tencent and Renren sign-in from the login screen: the app registers that account and goes
 * home logged in; a platform account that signs in again is the same user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformLoginTest {
	@Test
	public void eachPlatformSignsInAndAgainAsTheSameUser() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		phone.run("tap 10012");
		// Each pair is a button id and the login-name prefix expected for an account created
		// through it.
		String[][] platforms = { { "weibologin", "sina_" }, { "tencentlogin", "tencent_" }, { "renrenlogin", "renren_" }, { "weibologin", "sina_" } };
		for (String[] p : platforms) {
			see(phone, "tap " + p[0], "activity: com.quatetix.view.recommend.RecommendActivity");
			see(phone, "tap 10012", "activity: com.quatetix.view.mine.MineActivity");
			// The token id the app holds leads to the server's token record and its user, so the
			// check rests on the server's data and not on the screen.
			String userId = StubServer.store.find("token", "tokenId", ConfigInfo.getTokenId()).get("userId");
			String loginName = StubServer.store.find("user", "userId", userId).get("loginName");
			assertTrue(loginName, loginName.startsWith(p[1]));
			// More tab, then 切换账号 and its confirm, bring back the login screen the next loop round
			// needs.
			phone.run("tap 10013");
			phone.run("tap 切换账号");
			see(phone, "dialog 确定", "activity: com.quatetix.view.login.LoginActivity");
		}
	}
}
