/*
 * Checks the feed lists of one user. In your own list a long press offers delete. In another
 * user's list it offers nothing. The older feed list's @ tab shows only feeds that mention you. A
 * feed to delete is added straight into the stub server's store under a new id, and every feed not
 * in the opening snapshot is removed in finally.
 */
package com.quatetix.view.weiba;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A user's feed lists: one's own with long-press delete, someone else's read-only, the older list's @ tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedListsTest {
	@Test
	public void ownFeedsCanBeDeletedOthersOnlyRead() throws Exception {
		Set<String> seeded = HomeActivityTest.feedIds();
		try {
			// The LinkedHashMap copy keeps the seeded feed 50002 untouched. Only the copy gets the
			// new id, the current time and the new text.
			Map<String, String> feed = new LinkedHashMap<String, String>(StubServer.store.find("feed", "userFeedId", "50002"));
			feed.put("userFeedId", "59999");
			// A current timestamp puts the copy ahead of the seeded feeds in the list.
			feed.put("createLongMill", String.valueOf(System.currentTimeMillis()));
			// The content part is empty, so the row shows only the text.
			feed.put("feedContent", "这条写错了，删掉<content></content>");
			StubServer.store.add("feed", feed);
			Phone phone = HomeActivityTest.loggedInFromHome("13800000001", "123456");
			String mine = phone.run("intent com.quatetix.view.weiba.MyUserFeedListActivity V8Id='20001'");
			assertTrue(mine, mine.contains("我的动态") && mine.contains("这条写错了，删掉") && mine.contains("明天的公开课讲分数的加法"));
			assertTrue(phone.run("longtap 这条写错了，删掉").contains("删除该条动态"));
			assertTrue(phone.run("choose 删除该条动态").contains("确定要删除这条动态?"));
			String deleted = phone.run("dialog 确定");
			assertTrue(deleted, deleted.contains("删除动态成功.") && !deleted.contains("这条写错了") && deleted.contains("明天的公开课讲分数的加法"));
			// The delete removes the feed on the server as well as from the screen.
			assertNull(StubServer.store.find("feed", "userFeedId", "59999"));

			String his = phone.run("intent com.quatetix.view.weiba.UserFeedListActivity V8Id='20002' v8Type=U v8Name=李明");
			assertTrue(his, his.contains("TA的动态") && his.contains("@王老师 请问兴趣小组的作业") && !his.contains("明天的公开课"));
			// In another user's list a long press offers no delete option.
			assertFalse(phone.run("longtap @王老师 请问兴趣小组的作业什么时候交？").contains("删除该条动态"));

			phone.run("tap 10012");
			phone.run("link 我的动态");
			phone.run("intent com.quatetix.view.weiba.MyFeedListActivity V8Id='20001' v8Name=王老师");
			String at = phone.run("choose @我的");
			// The @ tab keeps only the feed that mentions the logged-in user.
			assertTrue(at, at.contains("@王老师 请问兴趣小组的作业") && !at.contains("明天的公开课"));
		} finally {
			HomeActivityTest.removeFeedsBut(seeded);
		}
	}
}
