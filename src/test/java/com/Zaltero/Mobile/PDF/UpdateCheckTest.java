/*
 * Puts update XML values in the stub server's store, boots a fresh Phone, opens book.pdf through
 * the file browser and matches the dialog the reader shows at that point. The store is shared by
 * all tests, so the @After writes the SEEDED values back after each one. The last test runs the
 * XML parser on a string with no phone, to pin down how versions compare.
 */
package com.Zaltero.Mobile.PDF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The reader's update and notice check: the update XML from the server decides what the reader shows when a book opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateCheckTest {
	/**
	 * The values written back after every test, so what one test puts in the store doesn't reach
	 * the next.
	 */
	static final Map<String, String> SEEDED = Map.of("readerNewestVersion", "1.0", "readerNewestMustUpdateVersion", "1.0",
			"updateDescripte", "当前版本", "pushLid", "000000000000000000000");

	@After
	public void seedAgain() {
		StubServer.store.update("readerUpdate", "xmlVersion", "1", SEEDED);
	}

	@Test
	public void aNewerReaderIsOffered() throws Exception {
		StubServer.start();
		// The store is changed before the phone is made, so the reader meets the new XML from its
		// first run. 1.10 is compared part by part as numbers, as versionsCompareAsNumbers pins
		// down.
		StubServer.store.update("readerUpdate", "xmlVersion", "1", Map.of("readerNewestVersion", "1.10", "updateDescripte", "新版支持书签"));
		Phone phone = ReaderPhone.create();
		String offered = openBook(phone);
		assertTrue(offered, offered.matches("(?s).*dialog:.*发现新版本.*新版支持书签.*立即更新.*"));
		// The update button leaves the app with the address of the apk, and the reader stays open
		// behind it.
		assertTrue(phone.run("dialog 立即更新").contains("reader-updates.example/pub/reader/android/update/fa_money_1.0.apk"));
		assertTrue(phone.run("screen").contains("activity: com.Zaltero.Mobile.PDF.DocReaderActivity"));
	}

	@Test
	public void aMustUpdateClosesTheReader() throws Exception {
		StubServer.start();
		// With the must-update version raised to 1.10 as well, the dialog is the forced kind.
		// Going back from it leaves the reader for the home screen.
		StubServer.store.update("readerUpdate", "xmlVersion", "1", Map.of("readerNewestVersion", "1.10", "readerNewestMustUpdateVersion", "1.10"));
		Phone phone = ReaderPhone.create();
		String must = openBook(phone);
		assertTrue(must, must.matches("(?s).*dialog:.*必须更新到新版本.*"));
		assertTrue(phone.run("back").contains("activity: com.Zaltero.Mobile.PDF.ActHomepage"));
	}

	@Test
	public void theNoticesShowOncePerList() throws Exception {
		StubServer.start();
		StubServer.store.update("readerUpdate", "xmlVersion", "1", Map.of("pushLid", "000000000000000000001"));
		Phone phone = ReaderPhone.create();
		String notices = openBook(phone);
		assertTrue(notices, notices.matches("(?s).*dialog:.*阅读器消息.*阅读器新增书签和目录.*欢迎使用PDF阅读器.*"));
		assertFalse(notices, notices.contains("已撤下的消息"));
		assertTrue(phone.run("tap 阅读器新增书签和目录").contains("http://example.com/reader/news/1"));
		phone.run("dialog 取消");
		phone.run("back");
		// Opening the book again in the same process, with the same list, shows no notice dialog.
		String again = phone.run("tap book.pdf");
		assertTrue(again, again.contains("activity: com.Zaltero.Mobile.PDF.DocReaderActivity") && !again.contains("dialog:"));
	}

	/** Versions compare part by part as numbers; the newer of the two must-update versions counts. */
	@Test
	public void versionsCompareAsNumbers() throws Exception {
		UpdateInfoBean bean = UpdateXmlParseHelper.parseUpdateBeanFromXML(null, new ByteArrayInputStream(("<UpdateInfo><xmlMinReaderVersion>1.2</xmlMinReaderVersion>"
				+ "<readerNewestMustUpdateVersion>1.10</readerNewestMustUpdateVersion><readerNewestVersion>1.12</readerNewestVersion>"
				+ "<VersionInfo vid=\"1.10\"><path>a.apk</path></VersionInfo></UpdateInfo>").getBytes(StandardCharsets.UTF_8)), 0);
		// Of the two must-update versions, 1.10 beats 1.2 because its second part, 10, is greater
		// than 2, although as text "1.2" would sort after it.
		assertEquals("1.10", bean.getTheNewestMustUpdateVersion());
		assertEquals("a.apk", bean.getTheNewestMustUpdateVersionInfo().path);
		// Here 1.9 against 1.10 compares 9 with 10, so 1.9 must update, while 1.10 itself need
		// not.
		assertTrue(bean.currentReaderMustUpdate("1.9"));
		assertFalse(bean.currentReaderMustUpdate("1.10"));
		// 1.10 can update to the newest, 1.12. 1.12.0 counts as no older than 1.12, since its
		// extra zero part changes nothing.
		assertTrue(bean.currentReaderCanUpdate("1.10"));
		assertFalse(bean.currentReaderCanUpdate("1.12.0"));
	}

	/** From the reader's start, through the file browser, the book opens. */
	static String openBook(Phone phone) throws Exception {
		phone.run("start com.Zaltero.Mobile.PDF.WelcomeActivity");
		phone.run("tap 文件");
		phone.run("tap books");
		return phone.run("tap book.pdf");
	}
}
