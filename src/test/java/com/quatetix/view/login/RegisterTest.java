/*
 * Drives the combined phone and e-mail registration screen: asking for a code, the privacy page, a
 * wrong then a right code, and the new account as the stub store holds it; and the form's own
 * checks followed by the server's refusal of a taken name. atRegister, see and fill are shared
 * steps, and see is also imported by the other tests in this package. fill ticks the agreement
 * box, so any later tap on it unticks the box.
 */
package com.quatetix.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.config.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** Registration by phone or e-mail (RegisterByEmailAndPhoneActivity): the code, the form's checks, the new account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
	@Test
	public void aNewUserRegistersByPhoneAndIsLoggedIn() throws Exception {
		Phone phone = atRegister();
		phone.run("type register_acount_name_et 13900000002");
		see(phone, "tap register_get_checkcode_ib", "验证码已发送到手机 13900000002");
		phone.run("dialog 确定");
		String privacy = see(phone, "tap yinsi", "privacyPolicyAction!execute.action");
		assertTrue(privacy, privacy.contains("| 我们只为提供服务而收集您的手机号或邮箱"));
		phone.run("back");
		fill(phone, "111111", "abc123", "张小红");
		// fill typed 111111, which is refused; the code typed at 180 is the one this flow accepts.
		see(phone, "tap register_submit_ib", "toast: 验证码错误");
		phone.run("type register_get_checkcode_et 246810");
		see(phone, "tap register_submit_ib", "注册成功");
		see(phone, "dialog 确定", "activity: com.quatetix.view.login.AddAddressActivity");

		Map<String, String> user = StubServer.store.find("user", "loginName", "13900000002");
		// The account holds the digest ConfigInfo computes from the typed password, not the text
		// itself.
		assertEquals(ConfigInfo.getPassWordMd5("abc123"), user.get("passwordMd5"));
		assertEquals("张小红", user.get("trueName"));
		// A token for the new user shows that registering also logged the app in, which the tap at
		// 189 confirms by reaching MineActivity.
		assertNotNull(StubServer.store.find("token", "userId", user.get("userId")));
		phone.run("tap fill_info_skip_button");
		see(phone, "tap 10012", "activity: com.quatetix.view.mine.MineActivity");
	}

	@Test
	public void theFormRefusesBadInputAndATakenName() throws Exception {
		Phone phone = atRegister();
		// Seven digits are refused as a phone number while every other field is valid.
		phone.run("type register_acount_name_et 1380000");
		fill(phone, "246810", "abc123", "王芳");
		see(phone, "tap register_submit_ib", "toast: 手机格式不正确");
		phone.run("type register_acount_name_et 13800000001");
		// ab_12 fails the password check once the name is fixed, so each toast isolates one field.
		phone.run("type register_password_et ab_12");
		see(phone, "tap register_submit_ib", "toast: 密码格式不正确");
		phone.run("type register_password_et abc123");
		phone.run("type register_realname_et Wang");
		see(phone, "tap register_submit_ib", "toast: 真实姓名格式不正确");
		phone.run("type register_realname_et 王芳");
		// fill already ticked the box, so this tap unticks it and brings the agreement toast; the
		// tap at 207 ticks it again.
		phone.run("tap checkbox");
		see(phone, "tap register_submit_ib", "toast: 您还没有同意");
		phone.run("tap checkbox");
		// 13800000001 is an account other tests log in with, so the server refuses it as taken, in
		// a dialog rather than a toast.
		see(phone, "tap register_submit_ib", "该账号已经被人注册了");
		phone.run("dialog 确定");

		// The tab switches the form to e-mail, and its label now offers phone; the same field then
		// gets the e-mail format check.
		see(phone, "tap register_tab_rl", "改用手机号注册");
		phone.run("type register_acount_name_et teacher@");
		see(phone, "tap register_submit_ib", "toast: 邮箱格式不正确");
	}

	/** A visitor on the register screen, with a token from the app's start. */
	static Phone atRegister() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		phone.run("tap 10012");
		see(phone, "tap register_button", "activity: com.quatetix.view.login.RegisterByEmailAndPhoneActivity");
		return phone;
	}

	/** Runs a command and checks that the phone then shows the text. */
	static String see(Phone phone, String command, String text) throws Exception {
		// The whole output is returned so callers can check more of it, and it is also the failure
		// message.
		String shown = phone.run(command);
		assertTrue(shown, shown.contains(text));
		return shown;
	}

	static void fill(Phone phone, String code, String password, String realName) throws Exception {
		phone.run("type register_get_checkcode_et " + code);
		phone.run("type register_password_et " + password);
		phone.run("type register_realname_et " + realName);
		phone.run("tap checkbox");
	}
}
