/*
 * Edits a profile through the form's field editors, then checks the validation messages, the saved
 * user record and that reopening the form shows the new values. A second test replaces the stored
 * token before saving, so the save is made with a login the server no longer knows and the app
 * must fall back to the login screen. edit() is the shared open, type and confirm step for every
 * field.
 */
package com.quatetix.view.weiba;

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

/** Editing my profile: avatar, studio name, true name, signature and sex, saved on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPersionalInfoTest {
	@Test
	public void confirmSavesTheProfileOnTheServer() throws Exception {
		Phone phone = loggedIn("huanglei@example.com", "abc123");
		String form = phone.run("intent com.quatetix.view.weiba.EditPersionalInfoActivity");
		// The studio name and true name are equal in the seed. RelationTest.inOrder can match one
		// occurrence for both, so this shows the order only as far as the later fields.
		assertTrue(form, inOrder(form, "黄蕾", "黄蕾", "喜欢画画"));
		edit(phone, "v8nameview", "王老师");
		// A studio name that another account already uses is rejected on save.
		assertTrue(phone.run("tap querenbutton").contains("该工作室名已被注册"));
		edit(phone, "v8nameview", "黄老师");
		edit(phone, "truenameview", "Huang");
		// A true name in Latin letters fails the format check, and the form stays open.
		assertTrue(phone.run("tap querenbutton").contains("真实姓名格式不正确"));
		edit(phone, "truenameview", "黄小蕾");
		edit(phone, "signatureview", "教美术的老师");
		phone.run("tap male_view");
		phone.run("photo src/main/res/drawable/a1.png");
		// The avatar picker takes the image queued by the photo command; choosing the gallery
		// uploads it at once, before the form is saved.
		phone.run("tap wb_wbinfo_edit_touxiang");
		assertTrue(phone.run("choose 从图片库").contains("头像更改成功"));
		assertTrue(phone.run("tap querenbutton").contains("activity: com.quatetix.view.mine.MineActivity"));

		Map<String, String> me = StubServer.store.find("user", "v8Id", "20808");
		assertEquals("黄老师", me.get("v8Name"));
		assertEquals("黄小蕾", me.get("trueName"));
		assertEquals("教美术的老师", me.get("v8Sign"));
		assertEquals("M", me.get("sex"));
		// The stored icon URL ends with a path built from this user's v8Id.
		assertTrue(me.get("v8Ico"), me.get("v8Ico").endsWith("/pic/ico/20808-1.png"));
		form = phone.run("intent com.quatetix.view.weiba.EditPersionalInfoActivity");
		assertTrue(form, inOrder(form, "黄老师", "黄小蕾", "教美术的老师"));
	}

	@Test
	public void anExpiredLoginWhileSavingLeadsToTheLogin() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		phone.run("intent com.quatetix.view.weiba.EditPersionalInfoActivity");
		// Changing the tokenId in the server's token record leaves the phone holding a token the
		// server no longer has.
		StubServer.store.update("token", "userId", "10001", Map.of("tokenId", "expired"));
		String saved = phone.run("tap querenbutton");
		assertTrue(saved, saved.contains("登录超时") && saved.contains("activity: com.quatetix.view.login.LoginActivity"));
	}

	/** Opens the field's editor, types the text and confirms it. */
	static void edit(Phone phone, String field, String text) throws Exception {
		// Relies on every field tap opening an editor with an edit box and a confirm button; the
		// form's own save button is separate.
		phone.run("tap " + field);
		phone.run("type edit " + text);
		phone.run("tap quedingbutton");
	}
}
