/*
 * Checks the reminder poll that runs after login: it fetches counts of friend requests, comment
 * replies and mentions and posts a notification when they change, and it pulls private messages
 * into the chat store and into an open thread. Time is moved on with the Phone's wait command in
 * one-minute steps, one poll per step as the assertions show. New server records are added through
 * StubServer.store between polls. notices() reads the text of every notification posted, and
 * cancelAll between steps leaves only the new ones.
 */
package com.quatetix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.chat.IMessageManageImpl;
import com.quatetix.view.login.StartTest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The reminder poll after login: counts kept and told in a notification, private messages received. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullMessageServiceTest {

	@Test
	public void newCountsAreNotifiedAndTheNotificationOpensTheMessageCentre() throws Exception {
		Phone phone = loggedIn("yangguang@example.com");
		// The first poll right after login reports all three counts in a single notification.
		assertEquals(List.of("好友请求2条，评论回复1条，@我的1条"), notices());
		// a minute later: unchanged counts are not told again, a changed one is
		notificationManager().cancelAll();
		phone.run("wait 60000");
		assertEquals(List.of(), notices());
		Map<String, String> ask = new LinkedHashMap<String, String>();
		ask.put("friendId", "1403");
		ask.put("fromV8Id", "20803");
		ask.put("toV8Id", "21401");
		// Adds a friend request for this user on the server, so the next poll sees the friend
		// count rise from 2 to 3.
		StubServer.store.add("friendRequest", ask);
		phone.run("wait 60000");
		assertEquals(List.of("好友请求3条，评论回复1条，@我的1条"), notices());

		// Tapping the notification opens the message centre, whose tiles show the same counts.
		String centre = phone.run("notification 0");
		assertTrue(centre, centre.contains("InformationCentreActivity") && centre.contains("好友请求\n  3\n  评论\n  1\n  @我的\n  1"));
		// The first tile lists the friend requests, including the one just added.
		String requests = phone.run("item 1");
		assertTrue(requests, requests.contains("求关注") && requests.contains("陈静") && requests.contains("郑宇") && requests.contains("许晴"));
		// the reply counted is the one listed (the list asks once my page's 我的动态 has handed over the dates)
		phone.run("tap 10012");
		// The post's comment count is 1, the same reply the centre counted.
		assertTrue(phone.run("link 我的动态").contains("周末去爬山，有人一起吗？\n  评论 \n  1"));
		assertTrue(phone.run("item 1").contains("周末去爬山，有人一起吗？\n  许晴\n  08月30日 19:00\n  算我一个！"));
		phone.run("intent com.quatetix.view.more.InformationCentreActivity");
		// The second tile lists replies to me, each phrased with the post and the reply text.
		String replies = phone.run("item 2");
		assertTrue(replies, replies.contains("回复我的") && replies.contains("回复 @杨光 周末去爬山，有人一起吗？ 说：算我一个！"));
	}

	@Test
	public void messagesFromOthersReachTheConversationListAndAnOpenThread() throws Exception {
		Phone phone = loggedIn("zhengyu@example.com");
		// new messages are no count of the notification
		assertEquals(List.of(), notices());
		// IMessageManageImpl still counts two new chats, though no notification was posted.
		assertEquals(2, IMessageManageImpl.getNewDHChatCount());
		String list = phone.run("intent com.quatetix.view.weiba.ChatListActivity");
		// Each conversation shows its sender and its last message.
		assertTrue(list, list.contains("许晴\n  记得带水") && list.contains("杨光\n  课件收到了，谢谢"));
		String thread = phone.run("item 1");
		// The thread lists its messages oldest first.
		assertTrue(thread, thread.contains("周六早上八点山脚见") && thread.indexOf("周六早上八点山脚见") < thread.indexOf("记得带水"));

		// 许晴 sends one more while the thread is open; the next poll brings it
		Map<String, String> sms = new LinkedHashMap<String, String>();
		sms.put("smsId", "1404");
		sms.put("senderId", "21402");
		sms.put("toV8Id", "21403");
		sms.put("smsContent", "我已经到山脚了");
		sms.put("smsSendDate", "20240831075500");
		sms.put("smsType", "1");
		sms.put("smsTitle", "1");
		StubServer.store.add("sms", sms);
		// One second is too short for the next poll, so the new message is not shown yet.
		assertTrue(phone.run("wait 1000").indexOf("我已经到山脚了") < 0);
		thread = phone.run("wait 60000");
		// After a minute the open thread shows the new message below the older one.
		assertTrue(thread, thread.contains("SessionActivity") && thread.indexOf("记得带水") < thread.indexOf("我已经到山脚了"));
		// The server's record is flagged delivered once the poll has fetched it.
		assertEquals("Y", StubServer.store.find("sms", "smsId", "1404").get("delivered"));
	}

	public static Phone loggedIn(String name) throws Exception {
		return StartTest.loggedIn(name, "abc123");
	}

	static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The texts of the notifications posted. */
	static List<String> notices() {
		// Collects EXTRA_TEXT of each posted notification through Robolectric's shadow;
		// String.valueOf turns a missing text into the string null instead of failing.
		return shadowOf(notificationManager()).getAllNotifications().stream()
				.map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))).toList();
	}
}
