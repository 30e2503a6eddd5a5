/*
 * Drives the reader's home screen through a fresh Phone, one typed command at a time, and matches
 * each printed screen. Books are pushed onto the card, the welcome activity starts, and the home
 * screen comes up with its tabs. The first test walks the file browser and each entry of its
 * long-press menu. The second opens two books to fill the history, stars one into the favourites,
 * then empties both lists.
 */
package com.Zaltero.Mobile.PDF;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The reader's home: the file browser and its menus, history and favourites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActHomepageTest {
	@Test
	public void theBrowserListsFoldersThenPdfsAndItsMenuCopiesDeletesSendsAndShows() throws Exception {
		Phone phone = ReaderPhone.create();
		phone.run("push src/test/resources/two-pages.pdf /sdcard/books/a.pdf");
		phone.run("push src/test/resources/two-pages.pdf /sdcard/a-top.pdf");
		phone.run("push src/test/resources/two-pages.pdf /sdcard/other/z.pdf");
		String home = phone.run("start com.Zaltero.Mobile.PDF.WelcomeActivity");
		assertTrue(home, home.contains("activity: com.Zaltero.Mobile.PDF.ActHomepage") && home.contains("历史") && home.contains("收藏"));
		String card = phone.run("tap 文件");
		// the main app keeps its folder xhrdv2.0 on the same card once it has run
		assertTrue(card, card.matches("(?s).*\\.\\.\\s+books\\s+other\\s+(xhrdv2\\.0\\s+)?a-top.pdf.*"));
		String folder = phone.run("tap books");
		// The books folder also holds book.pdf and locked.pdf, which ReaderPhone.create pushed
		// there. The pattern wants the entries in name order under the .. row, and nothing from
		// the card's top.
		assertTrue(folder, folder.matches("(?s).*\\.\\.\\s+a.pdf.*book.pdf.*locked.pdf.*") && !folder.contains("a-top.pdf"));
		phone.run("longtap a.pdf");
		phone.run("choose 复制");
		assertTrue(phone.run("tap ..").contains("books"));
		phone.run("tap other");
		assertTrue(phone.run("menu 粘贴").contains("a.pdf"));
		// The copy is checked on the host as well: Phone.boot makes /sdcard a symbolic link to
		// Robolectric's external storage folder, so this path sees what the app pasted.
		assertTrue(new File("/sdcard/other/a.pdf").isFile());
		phone.run("longtap z.pdf");
		phone.run("choose 删除");
		assertFalse(phone.run("dialog 确定").contains("z.pdf"));
		phone.run("longtap a.pdf");
		assertTrue(phone.run("choose 发送").contains("(leaves the app: Intent { act=android.intent.action.SEND typ=application/pdf"));
		phone.run("longtap a.pdf");
		assertTrue(phone.run("choose 属性").matches("(?s).*dialog:.*/other/a.pdf.*文件名：a.pdf 大小：856 B.*"));
	}

	@Test
	public void historyListsTheNewestFirstAndItsStarMakesAFavourite() throws Exception {
		Phone phone = ReaderPhone.create();
		phone.run("push src/test/resources/two-pages.pdf /sdcard/books/a.pdf");
		phone.run("start com.Zaltero.Mobile.PDF.WelcomeActivity");
		phone.run("tap 文件");
		phone.run("tap books");
		phone.run("tap a.pdf");
		phone.run("back");
		phone.run("tap book.pdf");
		phone.run("back");
		String history = phone.run("tap 历史");
		// book.pdf was opened last, so it heads the history, and the star tapped next is the one
		// on its row.
		assertTrue(history, history.matches("(?s).*book.pdf.*a.pdf.*"));
		phone.run("tap HistoryItem_ImageAfter");
		String favourites = phone.run("tap 收藏");
		assertTrue(favourites, favourites.contains("book.pdf") && !favourites.contains("a.pdf"));
		phone.run("longtap book.pdf");
		assertTrue(phone.run("choose 删除").contains("还没有收藏的文档"));
		phone.run("tap 历史");
		assertTrue(phone.run("menu 全部清除").contains("还没有阅读历史"));
	}
}
