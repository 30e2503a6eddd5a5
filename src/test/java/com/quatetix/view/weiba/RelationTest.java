/*
 * Checks the relation screens against the stub server. Each button changes a record, and the list
 * is shown again without the changed row. One test goes through the logged-in user's requests,
 * fans, follows and blacklist in turn, so each step depends on the one before it. The other views
 * someone else's fans and follows, including a studio that belongs to no user. inOrder is also
 * used by the profile and message tests.
 */
package com.quatetix.view.weiba;

import static com.quatetix.view.login.StartTest.loggedIn;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My relations (fans, follows, friend requests, blacklist) and someone else's fans and follows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RelationTest {
	@Test
	public void eachChangeIsMadeOnTheServerAndTheListReloads() throws Exception {
		Phone phone = loggedIn("zhanghua@example.com", "abc123");
		String asks = phone.run("intent com.quatetix.view.weiba.RelationActivity Type=2");
		assertTrue(asks, asks.contains("吴昊") && asks.contains("赵敏"));
		// accept 吴昊's request (follow him), delete 赵敏's
		asks = phone.run("tap pass");
		assertTrue(asks, asks.contains("操作成功") && !asks.contains("吴昊") && asks.contains("赵敏"));
		assertTrue(phone.run("tap delete").contains("暂时还没有人向您发出"));

		String fans = phone.run("choose 我的粉丝");
		assertTrue(fans, inOrder(fans, "赵敏", "陈静", "刘洋"));
		phone.run("tap add_attention");
		// Following a fan creates a follow record pointing at 20802.
		assertTrue(StubServer.store.find("follow", "toV8Id", "20802") != null);
		fans = phone.run("tap shield");
		// Shielding a fan removes that fan from the list; later steps find the same person on the
		// blacklist and out of the follows.
		assertTrue(fans, fans.contains("操作成功") && !fans.contains("赵敏") && fans.contains("陈静"));

		String follows = phone.run("choose 我的关注");
		assertTrue(follows, inOrder(follows, "吴昊", "周杰", "陈静", "刘洋") && !follows.contains("赵敏"));
		// ask 吴昊 to follow back, then stop following him
		phone.run("tap qiu_guan_zhu");
		// Asking for a follow back stores a friendRequest addressed to 20807.
		assertNotNull(StubServer.store.find("friendRequest", "toV8Id", "20807"));
		follows = phone.run("tap qu_xiao_guan_zhu");
		assertTrue(follows, !follows.contains("吴昊") && follows.contains("周杰"));

		String black = phone.run("choose 黑名单");
		assertTrue(black, inOrder(black, "赵敏", "孙丽"));
		black = phone.run("tap cancel_shield");
		assertTrue(black, !black.contains("赵敏") && black.contains("孙丽"));
	}

	@Test
	public void someoneElsesAndMyFansAndFollowsAreShownStudiosToo() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		// Type=0 opens the other user's fans; the tab then switches to that user's follows.
		String fans = phone.run("intent com.quatetix.view.weiba.OthersRelationActivity Type=0 v8Id=\"20803\"");
		assertTrue(fans, fans.contains("TA的粉丝") && fans.contains("刘洋") && fans.contains("张华"));
		String follows = phone.run("choose TA的关注");
		assertTrue(follows, follows.contains("TA的关注") && follows.contains("刘洋") && follows.contains("张华"));
		// a studio that is no user's account among 李明's follows, and among my fans from my page's link
		follows = phone.run("intent com.quatetix.view.weiba.OthersRelationActivity Type=1 v8Id=\"20002\"");
		assertTrue(follows, follows.contains("刘老师工作室"));
		phone.run("tap 10012");
		String mine = phone.run("link 我的粉丝");
		assertTrue(mine, inOrder(mine, "activity: com.quatetix.view.weiba.RelationActivity", "我的粉丝", "张老师工作室"));
	}

	/** Whether each word shows, each after the one before. */
	public static boolean inOrder(String screen, String... words) {
		// Each search starts at the previous match, not after it, so a repeated word can match the
		// same place again. For "黄蕾", "黄蕾" in a screen holding it once, both searches return the
		// same index and the result is true. This differs from StudyTest.inOrder, which demands a
		// second occurrence.
		int at = 0;
		for (String w : words) {
			at = screen.indexOf(w, at);
			if (at < 0) {
				return false;
			}
		}
		return true;
	}
}
