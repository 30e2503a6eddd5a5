/*
 * Goes through the forgotten-password screen: a code is sent to the phone, a mismatched
 * confirmation and a wrong code are each refused with a dialog, and the right code changes the
 * password so logging in with it succeeds. The finally block puts the original password's MD5 back
 * into the stub store, so the user's usual password works again afterwards.
 */
package com.quatetix.view.login;

import static com.quatetix.view.login.RegisterTest.see;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.config.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** A forgotten password (FindBackPwdActivity): a code to the phone, the new password twice, then it logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindBackPwdTest {
	@Test
	public void aNewPasswordIsSetWithTheCodeAndLogsIn() throws Exception {
		Phone phone = new Phone();
		try {
			phone.run("start");
			phone.run("swipe image");
			phone.run("swipe image");
			phone.run("tap 10012");
			see(phone, "tap back_password_text", "activity: com.quatetix.view.login.FindBackPwdActivity");
			phone.run("type find_pwd_usename_et 13800000001");
			see(phone, "tap find_pwd_get_temp_bt", "验证码已发送到手机 13800000001");
			phone.run("dialog 确定");
			phone.run("type find_pwd_temp_pwd_et 135790");
			phone.run("type find_pwd_new_pwd_et newpw1");
			phone.run("type find_pwd_querennew_pwd_et newpw2");
			// The mismatch is reported while the wrong code is still typed, so the two passwords
			// are compared before the code is checked.
			see(phone, "tap find_pwd_submit_tv", "两次密码输入不一致");
			phone.run("dialog 确定");
			phone.run("type find_pwd_querennew_pwd_et newpw1");
			// With matching passwords, the wrong code is now refused.
			see(phone, "tap find_pwd_submit_tv", "验证码错误");
			phone.run("dialog 确定");
			phone.run("type find_pwd_temp_pwd_et 246810");
			see(phone, "tap find_pwd_submit_tv", "修改密码成功");
			// Confirming success returns to the login screen.
			see(phone, "dialog 确定", "activity: com.quatetix.view.login.LoginActivity");
			phone.run("type name_text 13800000001");
			phone.run("type password_text newpw1");
			see(phone, "tap login_button", "activity: com.quatetix.view.recommend.RecommendActivity");
		} finally {
			// Runs even when an assertion fails, so the store never keeps the new password after
			// this test.
			StubServer.store.update("user", "loginName", "13800000001", Map.of("passwordMd5", ConfigInfo.getPassWordMd5("123456")));
		}
	}
}
