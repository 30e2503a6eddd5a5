/*
 * Logs in through PullMessageServiceTest's helper, opens 信息中心 from the first notification, and
 * checks that rows 2, 3 and 0 open the replies, the mentions and the chat list. Each row is
 * reached by tapping the notification again, since the previous row has left the centre.
 */
package com.quatetix.view.more;

import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.quatetix.service.PullMessageServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 信息中心: each count opens its list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InformationCentreTest {
	@Test
	public void eachCountOpensItsList() throws Exception {
		Phone phone = PullMessageServiceTest.loggedIn("yangguang@example.com");
		String centre = phone.run("notification 0");
		// The centre's title and its first two rows must appear in this order.
		assertTrue(centre, centre.contains("activity: com.quatetix.view.more.InformationCentreActivity\n  信息中心\n  私信\n  好友请求"));
		String replies = phone.run("item 2");
		assertTrue(replies, replies.contains("activity: com.quatetix.view.weiba.HomeActivity") && replies.contains("回复我的"));
		// leaving the home screen asks to quit: the notice opens the centre again
		phone.run("notification 0");
		String at = phone.run("item 3");
		assertTrue(at, at.contains("activity: com.quatetix.view.weiba.HomeActivity") && at.contains("@我的"));
		phone.run("notification 0");
		assertTrue(phone.run("item 0").contains("activity: com.quatetix.view.weiba.ChatListActivity"));
	}
}
