/*
 * Logs in as the account with user id 11201 and works the 个人信息 form. The first test shows that the
 * stored values are loaded, that a bad QQ is refused by the server, and that valid values are
 * saved to the store and shown when the form reopens. The second checks that each bad field is
 * refused before anything is sent, by comparing the store record before and after. The finally
 * restores the record, because the second test and others log in with this account.
 */
package com.quatetix.view.more;

import static com.quatetix.view.login.StartTest.loggedIn;
import static com.quatetix.view.weiba.RelationTest.inOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 个人信息: the server's values shown, checked and saved on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersionalInfoTest {
	@Test
	public void personalInfoIsShownCheckedAndSaved() throws Exception {
		Phone phone = loggedIn("13800001201", "123456");
		phone.run("tap 10013");
		String form = phone.run("tap 个人信息");
		assertTrue(form, inOrder(form, "13800001201", "[13800001201]", "[林芳]"));
		phone.run("type wb_geren_email lin@example.com");
		phone.run("type wb_geren_qq 12ab");
		// This refusal carries a bracketed server code, unlike the local checks in the next test.
		assertTrue(phone.run("tap wb_geren_submit").contains("toast: 修改个人基本信息失败:QQ号格式错误，请重新输入[10400107]"));
		phone.run("type wb_geren_qq 20241201");
		phone.run("type wb_geren_phone 13900001201");
		phone.run("type wb_geren_truename 林小芳");
		phone.run("tap male_view");
		try {
			assertTrue(phone.run("tap wb_geren_submit").contains("toast: 修改个人基本信息成功"));
			Map<String, String> me = StubServer.store.find("user", "userId", "11201");
			// Joining the five fields gives one string to compare; M comes from tapping male_view.
			assertEquals("13900001201 林小芳 M lin@example.com 20241201",
					String.join(" ", me.get("mobileNbr"), me.get("trueName"), me.get("sex"), me.get("email"), me.get("qq")));
			form = phone.run("tap 个人信息");
			assertTrue(form, inOrder(form, "[13900001201]", "[林小芳]", "[20241201]", "[lin@example.com]"));
		} finally {
			// The original values are put back, with sex W and empty e-mail and QQ.
			StubServer.store.update("user", "userId", "11201",
					Map.of("mobileNbr", "13800001201", "trueName", "林芳", "sex", "W", "email", "", "qq", ""));
		}
	}

	@Test
	public void eachWrongFieldIsRefusedBeforeSending() throws Exception {
		Phone phone = loggedIn("13800001201", "123456");
		phone.run("tap 10013");
		phone.run("tap 个人信息");
		Map<String, String> before = StubServer.store.find("user", "userId", "11201");
		// The form as loaded fails with the empty-info toast, since this account's e-mail and QQ
		// start empty.
		assertTrue(phone.run("tap wb_geren_submit").contains("toast: 基本信息不能为空"));
		phone.run("type wb_geren_email lin@");
		assertTrue(phone.run("tap wb_geren_submit").contains("toast: 邮箱格式不正确"));
		phone.run("type wb_geren_email lin@example.com");
		phone.run("type wb_geren_phone 1380000120");
		assertTrue(phone.run("tap wb_geren_submit").contains("toast: 您输入的号码不是有效的手机号码，请重新输入！"));
		phone.run("type wb_geren_phone 13800001201");
		// One character, eight characters and Latin letters each break the rule of 2 to 6 Chinese
		// characters.
		for (String name : new String[] { "林", "林小芳的老师工作", "Lin" }) {
			phone.run("type wb_geren_truename " + name);
			assertTrue(name, phone.run("tap wb_geren_submit").contains("toast: 真实姓名格式不正确，请输入2到6位的中文。"));
		}
		// An unchanged record shows that none of these refusals reached the server.
		assertEquals(before, StubServer.store.find("user", "userId", "11201"));
	}
}
