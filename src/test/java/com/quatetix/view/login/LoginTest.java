/*
 * Opens the login screen as a visitor and submits an empty form, a wrong password and an unknown
 * name, checking that each toast differs and that the two server refusals carry distinct bracketed
 * codes.
 */
package com.quatetix.view.login;

import static com.quatetix.view.login.RegisterTest.see;

import com.dorlador.edu.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The server's refusals of a login, told apart by the app's messages (ResolvingErrCode). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
	@Test
	public void aWrongPasswordAndAnUnknownNameAreToldApart() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		// Tapping 我的 as a visitor opens the login screen.
		phone.run("tap 10012");
		see(phone, "tap login_button", "toast: 用户名和密码不能为空");
		phone.run("type name_text 13800000001");
		phone.run("type password_text 654321");
		see(phone, "tap login_button", "toast: 登录失败用户名或密码不正确，请重新输入[10700103]");
		// Only the name changes; the wrong password stays typed, so this refusal comes from the
		// unknown name.
		phone.run("type name_text 13800009999");
		see(phone, "tap login_button", "toast: 登录失败用户不存在，请重新登录[10700115]");
	}
}
