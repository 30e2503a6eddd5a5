/*
 * Drives the logged-in app into the share menu of three kinds of page and checks the share
 * editor's channels, title and bracketed prompt, then calls ContentShareService.share directly and
 * reads the answer its callback gives. Each Phone command returns the screen as a text dump, so
 * every assertion matches a slice of that dump. The share helper turns the asynchronous callback
 * into a plain string by waiting on a latch.
 */
package com.quatetix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.login.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Sharing: the share editor from the menu of a studio, a feed or a news page, with the text of what is shared; a product shared through the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentShareServiceTest {
	@Test
	public void aPagesMenuOpensTheShareEditorWithItsText() throws Exception {
		Phone phone = StartTest.loggedIn("student@example.com", "abc123");
		phone.run("tap 王老师的微吧");
		phone.run("tap comment_share_more_ib");
		// The editor's dump lists the two channels, the title field and, in brackets, the prompt
		// built for the page; the quoted teacher name is taken from the page that was tapped.
		assertTrue(phone.run("tap 分享").contains("activity: com.bshare.activity.RuideJytBShareEditor\n  分享到：新浪微博 腾讯微博\n  标题\n  [推荐名师“王老师”，快来关注吧！]\n"));
		// Cancel closes the editor and back returns to the list, so the next item can be tapped
		// from the same place.
		phone.run("tap 取消");
		phone.run("back");
		phone.run("tap 明天的公开课讲分数的加法");
		phone.run("tap menu_ib");
		assertTrue(phone.run("tap 分享").contains("  [分享一条动态，快来看看吧！]\n  明天的公开课讲分数的加法，欢迎大家来听。\n"));
		phone.run("tap 取消");
		phone.run("back");
		// Builds a title 96 news page address; the second map carries the news id and title that
		// the editor is expected to quote below.
		String news = URLUtil.getFomartURL(96, new HashMap<>(Map.of("newsId", "701")),
				new HashMap<>(Map.of("eduNewsId", "701", "eduNewsTitle", "新学期教师培训安排")));
		assertTrue(phone.run("intent com.quatetix.view.weiba.bs.BrowserActivity url=" + news).contains("  教育资讯详情\n  page: "));
		phone.run("tap comment_share_more_ib");
		String editor = phone.run("tap 分享");
		assertTrue(editor, editor.contains("  [分享一条教育资讯，快来看看吧！]\n  新学期教师培训安排\n"));
	}

	@Test
	public void aProductSharedThroughTheServerReportsItsAnswer() throws Exception {
		StartTest.loggedIn("13800000003", "123456");
		// A known product id is answered true with the server's message, and an empty id is
		// answered false with the server's refusal text.
		assertEquals("true 已分享到新浪微博", share("P", "1001", "分数的加法"));
		assertEquals("false 分享的内容不存在", share("A", "", "秋季公开课"));
	}

	static String share(String type, String id, String name) throws Exception {
		// A one-slot array lets the lambda hand back its answer, because a captured local must be
		// effectively final.
		String[] answer = new String[1];
		CountDownLatch done = new CountDownLatch(1);
		// The callback may run on another thread; writing before countDown and reading after await
		// makes the answer visible here.
		ContentShareService.share(RuntimeEnvironment.getApplication(), type, id, name, (ok, msg) -> {
			answer[0] = ok + " " + msg;
			done.countDown();
		});
		// Fails the test rather than hanging if the callback has not come within 20 s.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return answer[0];
	}
}
