/*
 * Opens a reply from the home feed and follows it to the feed it quotes, the large picture screen
 * and the reply editor. Every step is checked against the screen dump. The feed ids seen at the
 * start are kept and anything newer is removed in finally, so the reply posted here does not stay
 * on the server.
 */
package com.quatetix.view.weiba;

import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Set;

/** A feed's detail: the quoted feed, its picture in the large image screen, its replies, a new reply, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedDetailActivityTest {
	@Test
	public void aFeedShowsItsQuotedFeedPictureAndRepliesAndTakesAReply() throws Exception {
		Set<String> seeded = HomeActivityTest.feedIds();
		try {
			Phone phone = HomeActivityTest.loggedInFromHome("13800000001", "123456");
			// Visiting my page's feed link first gives the home screen the dates its tabs ask
			// from, as in the home feed test.
			phone.run("tap 10012");
			phone.run("link 我的动态");
			phone.run("intent com.quatetix.view.weiba.HomeActivity Type=2");
			// The second row is a reply. Its detail shows the quoted feed with an @ prefix and the
			// reply text below it.
			String reply = phone.run("item 2 listview");
			assertTrue(reply, reply.contains("activity: com.quatetix.view.weiba.FeedDetailActivity")
					&& reply.contains("@王老师:下周的数学兴趣小组由@李明 负责，大家一起来！") && reply.contains("收到，我来准备题目。"));
			// the quoted feed, with its picture and its reply
			String feed = phone.run("tap upmessage");
			// The quoted feed opens on its own, with its author and without the reply's prefix.
			assertTrue(feed, feed.contains("下周的数学兴趣小组由@李明 负责，大家一起来！\n  李明") && !feed.contains("@王老师:"));
			assertTrue(phone.run("tap imagePro1").contains("activity: com.quatetix.view.weiba.ShowLargeImageActivity"));
			// Zooms in twice and swipes the picture; closing must still return to the detail
			// screen.
			phone.run("tap big_button");
			phone.run("tap big_button");
			phone.run("swipe 12345 left");
			assertTrue(phone.run("tap close_button").contains("activity: com.quatetix.view.weiba.FeedDetailActivity"));

			phone.run("tap menu_ib");
			assertTrue(phone.run("tap reply_ll").contains("动态回复"));
			phone.run("type edit 我也报名");
			// The new reply is sent from the menu. After the wait, the detail screen lists it.
			assertTrue(phone.run("tap quedingbutton").contains("回复成功!"));
			String replied = phone.run("wait 2500");
			assertTrue(replied, replied.contains("activity: com.quatetix.view.weiba.FeedDetailActivity") && replied.contains("我也报名"));
			String avatar = phone.run("tap image");
			// my own avatar: the URL filter opens my page
			assertTrue(avatar, avatar.contains("activity: com.quatetix.view.mine.MineActivity") && avatar.contains("v8Id=20001"));
			phone.run("back");
			phone.run("back"); // the browser that handed the page on, with nothing loaded
			phone.run("tap menu_ib");
			// Sharing takes the quoted feed's text.
			assertTrue(phone.run("tap share_ll").contains("下周的数学兴趣小组由@李明 负责，大家一起来！"));
		} finally {
			HomeActivityTest.removeFeedsBut(seeded);
		}
	}
}
