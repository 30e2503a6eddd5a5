/*
 * Logs one account in, switches account from the More tab, and checks what is cleared in the
 * store, ConfigInfo and MyWbInfo; then logs another account in, checks the Mine tab is rebuilt for
 * it, and ends by exiting from the More tab. StartTest.loggedIn supplies the first login, and the
 * second login is typed on the login screen the switch leaves open.
 */
package com.quatetix.view.login;

import static com.quatetix.view.login.RegisterTest.see;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** More's 切换账号 (LogoutThread) and 退出系统 (ExitThread). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchAccountAndExitTest {
	@Test
	public void switchingLogsOutAndAnotherAccountLogsInThenExitClosesEveryScreen() throws Exception {
		Phone phone = StartTest.loggedIn("13800000001", "123456");
		see(phone, "tap 10012", "v8Id=20001\n  | 工作室\n  | 王老师");
		phone.run("tap 10013");
		see(phone, "tap 切换账号", "您确定要退出，更换其他账号登录吗？");
		see(phone, "dialog 确定", "activity: com.quatetix.view.login.LoginActivity");
		// The old user has no token left, while the app's current token has an empty user (361),
		// so the app keeps a visitor token after switching.
		assertNull(StubServer.store.find("token", "userId", "10001"));
		assertEquals("", ConfigInfo.getLoginName());
		assertEquals("", MyWbInfo.getV8Id());
		assertEquals(1, ConfigInfo.getTagLogin());
		assertEquals("", StubServer.store.find("token", "tokenId", ConfigInfo.getTokenId()).get("userId"));

		phone.run("type name_text student@example.com");
		phone.run("type password_text abc123");
		see(phone, "tap login_button", "activity: com.quatetix.view.recommend.RecommendActivity");
		assertEquals("10002", StubServer.store.find("token", "tokenId", ConfigInfo.getTokenId()).get("userId"));
		// 我的 is made anew for the new account, and anew when the tab is tapped again (its account page, not the dynamics left open)
		see(phone, "tap 10012", "v8Id=20002\n  | 工作室\n  | 李明");
		// Leaving the dynamics view open and changing tabs checks that 我的 shows the account page
		// again, not the view left open.
		phone.run("tap tv_dynamic");
		phone.run("tap 10011");
		see(phone, "tap 10012", "v8Id=20002\n  | 工作室\n  | 李明");
		// the study tab's embedded screens close with it on exit
		see(phone, "tap 10011", "activity: com.quatetix.view.study.StudyActivity");
		phone.run("tap 10013");
		see(phone, "tap 退出系统", "确定退出吗？");
		// After the exit confirm the output must show the activity as "-", with the study tab
		// opened just before also gone.
		see(phone, "dialog 确定", "activity: -");
	}
}
