/*
 * Opens book.pdf and locked.pdf in the reader through a fresh Phone and checks each feature from
 * what the screen prints, chiefly the page indicator n/5. A few checks read the app directly
 * instead: the page width for zoom, the window's brightness and the search mark. Each test builds
 * its own phone, so nothing carries from one test to the next.
 */
package com.Zaltero.Mobile.PDF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The reader's jobs on book.pdf (five pages, an outline, two links on page 1) and locked.pdf, through the Phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocReaderActivityTest {
	/**
	 * The zoom checks read the current page width from the application object that every activity
	 * shares.
	 */
	static ZalteroApplication app() {
		return (ZalteroApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void aBookOpensFromTheBrowserFromHistoryAtItsPlaceAndFromAnotherApp() throws Exception {
		Phone phone = ReaderPhone.create();
		phone.run("start com.Zaltero.Mobile.PDF.WelcomeActivity");
		phone.run("tap 文件");
		phone.run("tap books");
		assertTrue(phone.run("tap book.pdf").contains("1/5"));
		phone.run("type pageEdit 3");
		phone.run("tap pageBtn");
		phone.run("tap doc_zoomin");
		// The width after zooming in is kept, and reopening the book from the history must bring
		// back both this width and page 3.
		int zoomed = app().getCurrentPageSizeX();
		phone.run("back");
		phone.run("tap 历史");
		assertTrue(phone.run("tap book.pdf").contains("3/5"));
		assertEquals(zoomed, app().getCurrentPageSizeX());
		phone.run("back");
		// content: makes Phone hand the file to its gallery and view the content URI that comes
		// back, as a book shared from another app arrives.
		String shared = phone.run("view content:/sdcard/books/book.pdf");
		assertTrue(shared, shared.contains("activity: com.Zaltero.Mobile.PDF.DocReaderActivity") && shared.contains("1/5"));
	}

	@Test
	public void aLockedBookOpensWithItsPasswordAndThreeWrongOnesAreRefused() throws Exception {
		Phone phone = ReaderPhone.create();
		assertTrue(phone.run("view /sdcard/books/locked.pdf").contains("输入密码"));
		phone.run("type dialog wrong");
		assertTrue(phone.run("dialog 确定").contains("toast: 密码错误（第1次），请重新输入"));
		phone.run("type dialog secret");
		assertTrue(phone.run("dialog 确定").contains("1/5"));
		phone.run("back");
		phone.run("view /sdcard/books/locked.pdf");
		String refused = "";
		// After three wrong passwords in a row the last answer closes the reader, and with nothing
		// left on the stack the activity prints as -.
		for (String wrong : new String[] {"a", "b", "c"}) {
			phone.run("type dialog " + wrong);
			refused = phone.run("dialog 确定");
		}
		assertTrue(refused, refused.contains("toast: 密码错误，无法打开文档") && refused.contains("activity: -"));
	}

	@Test
	public void pagesTurnByFlingSeekBarAndNumberAndZoom() throws Exception {
		Phone phone = ReaderPhone.create();
		phone.run("view /sdcard/books/book.pdf");
		assertTrue(phone.run("swipe mvPDFDisplay up").contains("2/5"));
		assertTrue(phone.run("swipe mvPDFDisplay down").contains("1/5"));
		assertTrue(phone.run("tap goto_seekbar 250 10").contains("4/5"));
		assertFalse(phone.run("wait 1000").contains("4/5"));
		phone.run("type pageEdit 9");
		// Page 9 of a five-page book is refused with a toast whose spacing is matched exactly.
		assertTrue(phone.run("tap pageBtn").contains("toast: 页码超出范围，本文档共   5  页"));
		phone.run("type pageEdit 2");
		assertTrue(phone.run("tap pageBtn").contains("2/5"));
		int fit = app().getCurrentPageSizeX();
		phone.run("tap doc_zoomin");
		// Zoom in scales the width by 1.4, within one pixel, and zoom out gives back the fitted
		// width exactly.
		assertEquals(fit * 1.4, app().getCurrentPageSizeX(), 1);
		phone.run("tap doc_zoomout");
		assertEquals(fit, app().getCurrentPageSizeX());
		// Phone.tap lets 100 ms pass before each 50 ms touch, so these two taps start 150 ms apart
		// and make a double tap, which doubles the width. A second double tap returns to the
		// fitted width.
		phone.run("tap mvPDFDisplay 100 100");
		phone.run("tap mvPDFDisplay 100 100");
		assertEquals(2 * fit, app().getCurrentPageSizeX(), 1);
		phone.run("tap mvPDFDisplay 100 100");
		phone.run("tap mvPDFDisplay 100 100");
		assertEquals(fit, app().getCurrentPageSizeX());
	}

	@Test
	public void searchMarksTheWordOnItsPageAndSaysWhenItIsNowhere() throws Exception {
		Phone phone = ReaderPhone.create();
		phone.run("view /sdcard/books/book.pdf");
		phone.run("menu 搜索");
		phone.run("type search_text zebra");
		assertTrue(phone.run("tap search_button").contains("3/5"));
		// mSearchRect is read from the page view itself; a non-empty rectangle means the found
		// word is marked.
		DocReaderSurfaceView page = (DocReaderSurfaceView) phone.topActivity().findViewById(R.id.mvPDFDisplay);
		assertFalse(page.mSearchRect.isEmpty());
		phone.run("type search_text giraffe");
		assertTrue(phone.run("tap search_button_down").contains("toast: 整个文档中没有找到这段文字"));
	}

	@Test
	public void aLinkGoesToItsPageOrToTheBrowser() throws Exception {
		Phone phone = ReaderPhone.create();
		phone.run("view /sdcard/books/book.pdf");
		// The point lies on the page-4 link that ReaderPhone puts at the top left of page 1. The
		// check waits half a second on the phone before reading the page.
		phone.run("tap mvPDFDisplay 80 73");
		assertTrue(phone.run("wait 500").contains("4/5"));
		phone.run("type pageEdit 1");
		phone.run("tap pageBtn");
		// Below it, the web link leaves the app with a VIEW intent that no activity of the reader
		// answers.
		phone.run("tap mvPDFDisplay 80 127");
		assertTrue(phone.run("wait 500").contains("(leaves the app: Intent { act=android.intent.action.VIEW dat=http://example.com/"));
	}

	@Test
	public void optionsApplyOnReturnAndTheFileShowsItsPropertiesAndSends() throws Exception {
		Phone phone = ReaderPhone.create();
		phone.run("view /sdcard/books/book.pdf");
		assertTrue(phone.run("menu 设置").contains("activity: com.Zaltero.Mobile.PDF.ActOptionEx"));
		phone.run("tap 屏幕亮度");
		// Tapping near the start of the brightness bar sets a low brightness, which shows on the
		// reader's window once it is back on top.
		phone.run("tap brightness_seekbar 20 10");
		phone.run("dialog OK");
		phone.run("tap 链接响应方式");
		assertTrue(phone.run("choose 不响应链接").contains("不响应链接"));
		assertTrue(phone.run("back").contains("activity: com.Zaltero.Mobile.PDF.DocReaderActivity"));
		float brightness = phone.topActivity().getWindow().getAttributes().screenBrightness;
		assertTrue(String.valueOf(brightness), brightness > 0.1f && brightness < 0.2f);
		// With links set not to respond, the same tap that went to page 4 before leaves the reader
		// on page 1.
		phone.run("tap mvPDFDisplay 80 73");
		assertTrue(phone.run("wait 500").contains("1/5"));
		assertTrue(phone.run("menu 属性").matches("(?s).*dialog:.*/sdcard/books/book.pdf.*文件名：book.pdf 大小：1.\\d+ KB.*"));
		phone.run("back");
		assertTrue(phone.run("tap toolbar_send").contains("(leaves the app: Intent { act=android.intent.action.SEND typ=application/pdf"));
	}

	@Test
	public void bookmarksAndTheOutlineTakeTheReaderToTheirPages() throws Exception {
		Phone phone = ReaderPhone.create();
		phone.run("view /sdcard/books/book.pdf");
		phone.run("type pageEdit 3");
		phone.run("tap pageBtn");
		phone.run("menu 书签");
		phone.run("menu 添加书签");
		phone.run("type bkDialog_AddBookName zebra");
		assertTrue(phone.run("tap bkDialog_Yes").matches("(?s).*zebra\\s+3\\s.*"));
		phone.run("tap 取消");
		phone.run("type pageEdit 1");
		phone.run("tap pageBtn");
		phone.run("menu 书签");
		assertTrue(phone.run("tap zebra").contains("3/5"));
		phone.run("menu 书签");
		phone.run("tap BookMarkItem_CheckBox");
		assertFalse(phone.run("tap delBookMark").contains("zebra"));

		phone.run("tap 目录");
		assertTrue(phone.run("tap outLineItem_OutLineAfterImage").matches("(?s).*\\.\\.\\s+Section 1.1\\s+2\\s.*"));
		assertTrue(phone.run("tap Section 1.1").contains("2/5"));
		String about = phone.run("menu 关于");
		assertTrue(about, about.contains("activity: com.Zaltero.Mobile.PDF.ActAbout") && about.contains("PDF阅读器"));
	}
}
