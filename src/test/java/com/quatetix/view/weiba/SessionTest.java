/*
 * Checks private messages on two sides: through the app's screens, and straight through
 * IMessageManageImpl's local chat and message store. receive() writes a chat and a message the way
 * incoming messages are stored, so tests can set up conversations without the server. The first
 * test sends from the contact picker and pages the thread. The second checks the per-conversation
 * unread counts and the thread file format. The third checks the conversation list order when
 * dates tie.
 */
package com.quatetix.view.weiba;

import static com.quatetix.view.login.StartTest.loggedIn;
import static com.quatetix.view.weiba.RelationTest.inOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.chat.IMessageManageImpl;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.info.chat.DH_MessageInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Private messages: the contact picker, a thread, the conversation list, and the local store under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest {
	@Test
	public void aConversationStartedFromThePickerIsSentKeptAndListed() throws Exception {
		Phone phone = loggedIn("liuyang@example.com", "abc123");
		String picker = phone.run("intent com.quatetix.view.weiba.StartSessionActivity");
		// The picker groups contacts under initial letters, each letter before its names.
		assertTrue(picker, inOrder(picker, "C", "陈静", "Z", "张华", "周杰"));
		phone.run("type search_edittext 张");
		String found = phone.run("tap search_imagebutton");
		// The search keeps only the contacts whose names match the typed text.
		assertTrue(found, found.contains("张华") && !found.contains("陈静") && !found.contains("周杰"));
		phone.run("tap checkbutton");
		assertTrue(phone.run("tap surebutton").contains("activity: com.quatetix.view.weiba.SessionActivity"));
		// Sending an empty box is refused with a message.
		assertTrue(phone.run("tap send_message").contains("消息不能为空"));
		// Twelve messages are sent so the thread holds more than one page of ten.
		for (int i = 1; i <= 12; i++) {
			phone.run("type edit_message 第" + i + "条");
			phone.run("tap send_message");
		}
		Map<String, String> sent = StubServer.store.find("sms", "smsContent", "第12条");
		// The server's sms record carries the logged-in user's id as sender and the chosen
		// contact's id as receiver.
		assertEquals("20804", sent.get("senderId"));
		assertEquals("20801", sent.get("toV8Id"));

		String list = phone.run("intent com.quatetix.view.weiba.ChatListActivity");
		assertTrue(list, inOrder(list, "张华", "第12条"));
		assertFalse(phone.run("item 1").contains("第12条"));
		// older messages, ten at a time, oldest first
		String thread = phone.run("tap more_messages");
		assertTrue(thread, inOrder(thread, "第3条", "第4条") && !thread.contains("第2条"));
		thread = phone.run("tap more_messages");
		assertTrue(thread, inOrder(thread, "第1条", "第2条", "第3条"));
		phone.run("longtap 第5条");
		phone.run("choose 删除信息");
		thread = phone.run("dialog 确定");
		assertTrue(thread, !thread.contains("第5条"));
		List<String> kept = new ArrayList<String>();
		// Asks the local store for up to 20 messages of this conversation. After one delete it
		// must still hold the other 11.
		for (DH_MessageInfo m : IMessageManageImpl.getDHMessageList("20801", 20)) {
			kept.add(m.getM_sContent());
		}
		assertEquals(11, kept.size());
		assertFalse(kept.contains("第5条"));
		list = phone.run("back");
		assertTrue(list, list.contains("activity: com.quatetix.view.weiba.ChatListActivity") && list.contains("第12条"));
	}

	@Test
	public void receivedMessagesStayUnreadUntilTheirConversationIsOpened() throws Exception {
		Phone phone = loggedIn("liuyang@example.com", "abc123");
		// as the reminder poll stores them: one read message from 张华, two new ones from 陈静
		receive("20801", "张华", "20240901080000", "早上好", true);
		receive("20803", "陈静", "20240902090000", "作业收到了吗", false);
		receive("20803", "陈静", "20240902090500", "今晚交", false);
		// Only the unread messages are expected in the thread file, one per line. Each line holds
		// a running number, the date, two further fields, and the sender and content in Base64.
		File thread = new File(ConfigInfo.getHomeDir() + "Message/" + ConfigInfo.getLoginName() + "/20803");
		assertEquals(List.of("1:20240902090000:0:1:" + b64("20803") + ":" + b64("作业收到了吗"),
				"2:20240902090500:0:1:" + b64("20803") + ":" + b64("今晚交")), Files.readAllLines(thread.toPath()));
		assertEquals(2, ConfigInfo.getChatMessageCount("20803"));
		assertEquals(0, ConfigInfo.getChatMessageCount("20801"));
		// Only one conversation has unread messages, so the new-chat count is 1 even with two
		// unread messages in it.
		assertEquals(1, IMessageManageImpl.getNewDHChatCount());

		String list = phone.run("intent com.quatetix.view.weiba.ChatListActivity");
		assertTrue(list, inOrder(list, "陈静", "今晚交", "张华", "早上好"));
		String opened = phone.run("item 1");
		assertTrue(opened, inOrder(opened, "作业收到了吗", "今晚交"));
		// Opening the conversation marks its messages read, so both counts fall to zero.
		assertEquals(0, ConfigInfo.getChatMessageCount("20803"));
		assertEquals(0, IMessageManageImpl.getNewDHChatCount());
	}

	@Test
	public void conversationsAreListedNewestFirstEvenWhenLastDatesAreEqual() throws Exception {
		new Phone().run("screen");
		// last messages in three seconds, many at the same one
		String seconds = "0110212111111001200222122212021101200002";
		for (int i = 0; i < 40; i++) {
			receive(String.valueOf(30000 + i), "用户" + i, "2024090108000" + seconds.charAt(i), "消息" + i, true);
		}
		ArrayList<DH_ChatInfo> chats = IMessageManageImpl.getDHChatList();
		assertEquals(40, chats.size());
		for (int k = 1; k < chats.size(); k++) {
			// Only a non-increasing date order is checked; the order within equal dates is left
			// open.
			assertTrue(chats.get(k - 1).getM_sLastMessageDate().compareTo(chats.get(k).getM_sLastMessageDate()) >= 0);
		}
	}

	/** A message from v8Id arrives and is stored in its conversation. */
	static void receive(String v8Id, String nickName, String date, String content, boolean read) {
		// The chat is inserted before its message, so the message has a conversation to join. The
		// read flag decides whether it counts as unread.
		DH_ChatInfo chat = new DH_ChatInfo();
		chat.setM_sChatId(v8Id);
		chat.setM_sType("1");
		chat.setM_sNickName(nickName);
		chat.setM_sTitle("1");
		IMessageManageImpl.insertDHChat(chat);
		DH_MessageInfo message = new DH_MessageInfo();
		message.setM_tSendDate(date);
		message.setM_sSender(v8Id);
		message.setM_sContent(content);
		message.setM_bRead(read);
		IMessageManageImpl.insertDHMessage(v8Id, message);
	}

	static String b64(String s) {
		// Encodes the text as UTF-8 bytes in standard Base64, the form expected in the thread
		// file.
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
