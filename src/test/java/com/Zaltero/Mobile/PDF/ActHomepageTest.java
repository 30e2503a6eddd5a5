package com.Zaltero.Mobile.PDF;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActHomepageTest {
	@Test
	public void startShowsTheTabsAndBrowsesTheCard() throws Exception {
		Phone phone = new Phone();
		phone.run("push src/test/resources/two-pages.pdf /sdcard/books/a.pdf");
		phone.run("push src/test/resources/two-pages.pdf /sdcard/books/b.pdf");
		String home = phone.run("start com.Zaltero.Mobile.PDF.WelcomeActivity");
		assertTrue(home, home.contains("activity: com.Zaltero.Mobile.PDF.ActHomepage") && home.contains("历史") && home.contains("收藏"));
		assertTrue(phone.run("tap 文件").contains("books"));
		String folder = phone.run("tap books");
		assertTrue(folder, folder.contains("a.pdf") && folder.contains("b.pdf"));
		String menu = phone.run("longtap a.pdf");
		assertTrue(menu, menu.matches("(?s).*dialog:.*复制.*删除.*发送.*属性.*"));
		phone.run("back");
		String up = phone.run("tap ..");
		assertTrue(up, up.contains("books"));
		assertFalse(up, up.contains("a.pdf"));
	}
}
