/*
 * Checks the More tab: as a visitor a protected row sends to the login screen with a toast; after
 * logging in, each row opens its own screen; the download settings keep a confirmed choice and
 * drop a cancelled one; About shows the version, and the update check compares it with the
 * component record in the store; and the account pages and placeholder screens open. Store changes
 * are undone in finally, since other tests read the same component record.
 */
package com.quatetix.view.more;

import static com.quatetix.view.login.StartTest.loggedIn;
import static com.quatetix.view.weiba.RelationTest.inOrder;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The More tab: its rows, the download settings, about and the version check, the account pages and placeholders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTest {
	@Test
	public void eachRowOpensItsScreenAndAVisitorIsSentToTheLogin() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		phone.run("tap 10013");
		String visitor = phone.run("tap 搜索");
		assertTrue(visitor, visitor.contains("activity: com.quatetix.view.login.LoginActivity") && visitor.contains("toast: 您还没有登录，不能查看这些信息"));
		phone.run("back");
		assertTrue(phone.run("tap 关于").contains("activity: com.quatetix.view.more.AboutActivity"));
		phone.run("back");
		// As a visitor 个人信息 also lands on the login screen, so the account is typed there.
		phone.run("tap 个人信息");
		phone.run("type name_text 13800000001");
		phone.run("type password_text 123456");
		phone.run("tap login_button");
		phone.run("tap 10013");
		String[][] rows = { { "下载设置", "SetActivity" }, { "提醒设置", "NotifySetActivity" }, { "分享账号设置", "ShareSetActivity" },
				{ "搜索", "SearchActivity" }, { "信息反馈", "upload.UploadMessageActivity" }, { "个人信息", "PersionalInfoActivity" },
				{ "我要充值", "weiba.bs.BrowserChongZhiActivity" }, { "绑定设置", "Bind2Activity" } };
		for (String[] row : rows) {
			String screen = phone.run("tap " + row[0]);
			// Names without a dot live in the more package, while those with one carry their own
			// subpackage, so upload.UploadMessageActivity becomes
			// com.quatetix.view.upload.UploadMessageActivity; the trailing newline keeps a longer
			// class name from matching.
			assertTrue(screen, screen.contains("activity: com.quatetix.view." + (row[1].contains(".") ? "" : "more.") + row[1] + "\n"));
			phone.run("back");
		}
	}

	@Test
	public void theDownloadSettingsAreKept() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		phone.run("tap 10013");
		assertTrue(phone.run("tap 下载设置").contains("如果有更新，只提示通知\n  只通过WiFi下载\n  下载任务数量\n  可同时下载任务数量为:2"));
		phone.run("tap settings_button1");
		phone.run("choose 不提示");
		// The output after confirming the first choice is kept, and its 如果有更新 line is compared
		// with the reopened screen at 530.
		String set = phone.run("dialog 确定");
		phone.run("tap settings_button3");
		phone.run("choose 3");
		phone.run("dialog 确定");
		phone.run("tap settings_button3");
		phone.run("choose 1");
		// Choosing 1 and then cancelling must leave the count at 3.
		phone.run("dialog 取消");
		phone.run("back");
		String again = phone.run("tap 下载设置");
		// The substring runs from 如果有更新 to the end of that line, that is, the first setting as
		// shown right after it was confirmed.
		assertTrue(again, again.contains(set.substring(set.indexOf("如果有更新"), set.indexOf("\n", set.indexOf("如果有更新"))))
				&& again.contains("可同时下载任务数量为:3"));
	}

	@Test
	public void aboutShowsTheVersionAndTheCheckComparesItWithTheServers() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		phone.run("tap 10013");
		assertTrue(phone.run("tap 关于").contains("版本：\n  1.0\n  渠道编号：\n  edu_android"));
		phone.run("back");
		assertTrue(phone.run("tap 检查更新").contains("toast: 已更新至最新版本"));
		try {
			// Version 0 is below the app's and still gives the latest-version toast; only 2, at
			// 544, offers an update showing the component's desc.
			StubServer.store.update("component", "componentID", "1", Map.of("componentversion", "0"));
			assertTrue(phone.run("tap 检查更新").contains("toast: 已更新至最新版本"));
			StubServer.store.update("component", "componentID", "1", Map.of("componentversion", "2", "desc", "修正了下载"));
			String newer = phone.run("tap 检查更新");
			assertTrue(newer, newer.contains("检测到版本更新\n  修正了下载"));
			String download = phone.run("dialog 确定");
			// Confirming the update leaves the app with a VIEW intent on the stub server's
			// address.
			assertTrue(download, download.contains("(leaves the app: Intent { act=android.intent.action.VIEW dat=http://127.0.0.1:18080/"));
		} finally {
			StubServer.store.update("component", "componentID", "1", Map.of("componentversion", "1", "desc", "当前版本"));
		}
	}

	@Test
	public void theAccountPagesAndPlaceholdersOpen() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		phone.run("tap 10013");
		String account = phone.run("tap 账户详细");
		assertTrue(account, inOrder(account, "BrowserActivity", "| 账户详细", "| 账号：XH10001", "余额："));
		phone.run("back");
		String score = phone.run("tap 我的积分");
		assertTrue(score, inOrder(score, "BrowserActivity", "用户积分管理", "王老师的经验值："));
		// These three screens are opened by intent, since no row is tapped for them here.
		assertTrue(phone.run("intent com.quatetix.view.stillmore.StillMoreActivity").contains("StillMoreActivity\n  更多内容，敬请期待"));
		assertTrue(phone.run("intent com.quatetix.view.more.RechargeActivity").contains("activity: com.quatetix.view.more.RechargeActivity"));
		assertTrue(phone.run("intent com.quatetix.view.more.SwitchAccountActivity").contains("activity: com.quatetix.view.more.SwitchAccountActivity"));
	}
}
