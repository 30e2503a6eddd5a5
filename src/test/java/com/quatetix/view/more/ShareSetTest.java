/*
 * Checks how three share platforms are bound and unbound for a logged-in user, reading both the
 * screen and the stub server's accountBind records. The first test binds all three from the share
 * settings screen. It then signs out and back in, so that the bind screen is built from the
 * server's reply, unbinds from both screens and ends with no records. The second test shows that
 * an account signed up through a platform cannot be unbound. icon and bound read the state that
 * the assertions compare.
 */
package com.quatetix.view.more;

import static com.quatetix.view.login.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorlador.edu.Phone;
import com.dorlador.edu.R;
import com.dorlador.edu.server.StubServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 分享账号设置 and 绑定设置: Sina, Tencent and Renren bound and unbound on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareSetTest {
	@Test
	public void shareAccountsAreBoundAndUnbound() throws Exception {
		Phone phone = loggedIn("13800001201", "123456");
		phone.run("tap 10013");
		phone.run("tap 分享账号设置");
		// Before any tap the first platform's icon is the default drawable, so the user starts
		// unbound.
		assertEquals(R.drawable.sina_icon_def, icon(phone, R.id.sina_change_icon_iv));
		phone.run("tap sina_bind_state_ib");
		phone.run("tap tencent_bind_state_ib");
		phone.run("tap renren_bind_state_ib");
		assertEquals(R.drawable.sina_icon_press, icon(phone, R.id.sina_change_icon_iv));
		assertEquals(R.drawable.tencent_icon_press, icon(phone, R.id.tencent_change_icon_iv));
		assertEquals(R.drawable.renren_icon_press, icon(phone, R.id.rennren_change_icon_iv));
		assertEquals(R.drawable.bind_state4unbind_selector, icon(phone, R.id.renren_bind_state_ib));
		// The server now holds one record per platform. bound sorts their ids as strings, so the
		// order of the taps does not matter.
		assertEquals(List.of("1", "2", "3"), bound());

		// logged in again, the server's reply tells what is bound
		phone.run("back");
		// Switching account goes through a confirm dialog back to login, where the same user signs
		// in again.
		phone.run("tap 切换账号");
		phone.run("dialog 确定");
		phone.run("type name_text 13800001201");
		phone.run("type password_text 123456");
		phone.run("tap login_button");
		phone.run("tap 10013");
		String bind = phone.run("tap 绑定设置");
		assertTrue(bind, bind.contains("已经绑定新浪微博\n  已经绑定腾讯微博\n  已经绑定人人网"));
		assertTrue(phone.run("tap bind2sina").contains("toast: 解除新浪微博绑定成功"));
		String unbound = phone.run("tap bind2tencent");
		assertTrue(unbound, unbound.contains("toast: 解除腾讯微博绑定成功") && unbound.contains("绑定到新浪微博\n  绑定到腾讯微博\n  已经绑定人人网"));
		phone.run("back");
		phone.run("tap 分享账号设置");
		assertEquals(R.drawable.renren_icon_press, icon(phone, R.id.rennren_change_icon_iv));
		assertTrue(phone.run("tap renren_bind_state_ib").contains("toast: 解除人人网绑定成功"));
		assertEquals(R.drawable.renren_icon_def, icon(phone, R.id.rennren_change_icon_iv));
		assertEquals(List.of(), bound());
	}

	@Test
	public void theAccountSignedUpWithStaysBound() throws Exception {
		Phone phone = loggedIn("13800000003", "123456");
		phone.run("tap 10013");
		phone.run("tap 分享账号设置");
		assertEquals(R.drawable.sina_icon_press, icon(phone, R.id.sina_change_icon_iv));
		// The server's refusal comes back in the toast with its message and code, and the icon
		// stays pressed.
		assertTrue(phone.run("tap sina_bind_state_ib").contains("toast: 解除绑定失败:第三方注册绑定不能解绑[10700132]"));
		assertEquals(R.drawable.sina_icon_press, icon(phone, R.id.sina_change_icon_iv));
	}

	/** The picture a view of the screen shows as its background. */
	static int icon(Phone phone, int id) {
		// Robolectric's shadow reports which drawable resource the background was created from, so
		// the assertions compare resource ids rather than pixels.
		return shadowOf(phone.topActivity().findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The platforms 林老师 has bound on the server. */
	static List<String> bound() {
		// Keeps the accountBind records whose userId is 11201 and returns their otherplatformId
		// values sorted, so the result compares equal whatever order the records were added in.
		return StubServer.store.list("accountBind").stream().filter(b -> "11201".equals(b.get("userId")))
				.map(b -> b.get("otherplatformId")).sorted().collect(Collectors.toList());
	}
}
