/*
 * Walks through phone registration and the gift screens with Phone commands, then checks the
 * orders the server stored. Contacts are added before the screens open, so the contact picker has
 * rows to offer. The first test gives presents in two rounds, and the second round must offer only
 * friends who have not yet received one. The second test sets the present count to 199 through
 * ConfigInfo, so that two contacts are enough to reach the 200-friend limit.
 */
package com.quatetix.view.login;

import static com.quatetix.view.login.RegisterTest.see;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.config.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * The old phone registration and its gifts (RegisterByPhoneActivity, RegisterGetPresentActivity,
 * the RegisterGivePresent* screens): the registration gift, then a present for friends picked from
 * the phone's contacts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftTest {
	@Test
	public void aNewUserGetsAGiftAndGivesAPresentToContacts() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		phone.run("contact 张三 13900001111");
		phone.run("contact 李四 13900002222");
		phone.run("contact 王五 13900003333");
		phone.run("contact 传达室 01012345678");
		phone.run("intent com.quatetix.view.login.RegisterByPhoneActivity");
		phone.run("type wb_register_by_phone_name 13700000003");
		phone.run("type wb_register_by_phone_nickname 赵六");
		phone.run("type wb_register_by_phone_passwrd abc123");
		// Submitting before the agreement checkbox is ticked only shows a toast, and nothing is
		// registered.
		see(phone, "tap wb_register_by_phone_submit", "toast: 您还没有同意");
		phone.run("tap checkbox");
		see(phone, "tap wb_register_by_phone_submit", "注册成功！");
		see(phone, "dialog 确定", "您已获得注册赠送的礼品");
		see(phone, "tap go_on_button", "分级阅读第一册");
		// The item chosen here is 趣味数学, product 3002, the one 张三's order holds at the end.
		phone.run("item 2");
		String contacts = see(phone, "tap next_button", "activity: com.quatetix.view.login.RegisterGivePresentSelectContactsActivity");
		// The contact whose number is 01012345678 is left out of the picker.
		assertFalse(contacts, contacts.contains("传达室"));
		phone.run("type search_name 张");
		phone.run("tap search_button");
		// After the search for 张, row 0 is 张三.
		phone.run("item 0");
		see(phone, "tap sure_button", "您将把《趣味数学》赠送给以下1位好友");
		see(phone, "tap sure_button", "礼品赠送成功");

		// Going on: the friend given a present is no longer offered.
		phone.run("tap go_on_button");
		phone.run("item 1");
		// 张三 already has a present, so only 李四 and 王五 remain, and rows 0 and 1 select both.
		contacts = see(phone, "tap next_button", "王五");
		assertFalse(contacts, contacts.contains("张三"));
		phone.run("item 0");
		phone.run("item 1");
		see(phone, "tap sure_button", "您将把《唐诗三百首》赠送给以下2位好友");
		see(phone, "tap sure_button", "礼品赠送成功");

		String userId = StubServer.store.find("user", "loginName", "13700000003").get("userId");
		// The registration gift is stored as the user's own order, with no phone number.
		Map<String, String> gift = StubServer.store.find("order", "userId", userId);
		assertEquals("3001", gift.get("productId"));
		assertNull(gift.get("phone"));
		assertEquals("3002", StubServer.store.find("order", "phone", "13900001111").get("productId"));
		assertEquals("3001", StubServer.store.find("order", "phone", "13900002222").get("productId"));
		assertEquals("3001", StubServer.store.find("order", "phone", "13900003333").get("productId"));
	}

	@Test
	public void atTwoHundredFriendsNoMoreAreChecked() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("contact 张三 13900001111");
		phone.run("contact 李四 13900002222");
		// 199 friends were given presents before
		ConfigInfo.setPresentCount(199);
		// Opens the picker directly, with the product name as an extra, without going through
		// registration.
		see(phone, "intent com.quatetix.view.login.RegisterGivePresentSelectContactsActivity ProductName=\"趣味数学\"", "李四");
		phone.run("item 0");
		// 199 earlier presents plus the first checked friend make 200, so checking a second friend
		// shows the limit dialog, and the confirmation counts only one.
		see(phone, "item 1", "只能选择200位好友");
		phone.run("dialog 确定");
		see(phone, "tap sure_button", "您将把《趣味数学》赠送给以下1位好友");
	}
}
