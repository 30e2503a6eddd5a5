/*
 * Follows downloads from a course page to the shelf using the helpers at the bottom. loggedIn goes
 * through the start screens and logs in, and onTheShelf then opens the study tab's shelf. download
 * opens a product page and taps its 下载 link, and waitFor lets simulated time pass until a given
 * text appears. paused writes a paused ContentInfo row straight into DBHelper, so a test can start
 * in the middle of a download. Shelf state is read from the button drawable name printed before
 * each course (pause, continue, open, redownload). Some tests first limit the card's free space
 * with ShadowStatFs or change the download settings.
 */
package com.quatetix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.Db.DBHelper;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.utils.URLUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/** Downloads from a course's page on the server to the shelf (DownloadService2), and the rules they follow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
	/**
	 * Folder on the card that holds content files; the breakpoint test writes a partial file here
	 * before resuming.
	 */
	public static final String CO = "/sdcard/xhrdv2.0/co/";

	@Test
	public void aDownloadFromTheStorePageEndsOnTheShelfAndOpensInTheReader() throws Exception {
		Phone phone = onTheShelf();
		// a free course, then a paid one
		download(phone, "1001");
		download(phone, "2005");
		// Two backs leave both product pages and return to the shelf, whose screen text is then
		// checked.
		phone.run("back");
		String shelf = phone.run("back");
		assertTrue(shelf, shelf.contains("[button_zantingxiazai_selector]\n  分数的加法\n  [progress"));
		shelf = waitFor(phone, "[button_dakai_selector]\n  分数的加法");
		// the licence server refused the rights object of the paid one
		assertTrue(shelf, shelf.contains("[button_chongxinxiazai_selector]\n  长方形的面积"));
		assertEquals("1", StubServer.store.find("downloadStatus", "downloadItemID", "DP1001").get("downloadStatus"));
		// Opening the finished free course starts the PDF reader, which draws on a surface.
		String reader = phone.run("tap button");
		assertTrue(reader, reader.contains("activity: com.Zaltero.Mobile.PDF.DocReaderActivity") && reader.contains("[surface 320x470"));
	}

	@Test
	public void aPausedDownloadGoesOnFromItsBreakpoint() throws Exception {
		Phone phone = loggedIn();
		String coUrl = "http://127.0.0.1:18080/content/fractions.pdf?terminalId=" + ConfigInfo.getTerminalID();
		byte[] whole;
		// The whole file is fetched from the server first, so the resumed result can be compared
		// byte for byte.
		try (InputStream in = new URL(coUrl).openStream()) {
			whole = in.readAllBytes();
		}
		new File(CO).mkdirs();
		// The first 150000 bytes stand on disk as the part already downloaded, matching the
		// breakpoint given to paused on the next line.
		Files.write(new File(CO + "fractions.pdf").toPath(), Arrays.copyOf(whole, 150000));
		paused(coUrl, whole.length, 150000);
		phone.run("tap 10011");
		String shelf = phone.run("tap 已下载");
		// The shelf shows the progress paused stored; with a size of 390601, for example, 100 *
		// 150000 / 390601 truncates to 38.
		assertTrue(shelf, shelf.contains("[button_jixuxiazai_selector]\n  分数的加法\n  [progress 38%]"));
		phone.run("item 1");
		assertTrue(phone.run("dialog 确定").contains("[button_zantingxiazai_selector]"));
		waitFor(phone, "[button_dakai_selector]\n  分数的加法");
		// After the resumed download the file on the card equals the server's copy byte for byte.
		assertArrayEquals(whole, Files.readAllBytes(new File(CO + "fractions.pdf").toPath()));
	}

	@Test
	public void theSettingsCountOfDownloadsKeepsTheRestWaiting() throws Exception {
		Phone phone = onTheShelf();
		phone.run("intent com.quatetix.view.more.SetActivity");
		phone.run("tap settings_button3");
		// Picks the first choice; the confirmation text reports one download at a time.
		phone.run("choose 1");
		assertTrue(phone.run("dialog 确定").contains("可同时下载任务数量为:1"));
		download(phone, "1001");
		download(phone, "2017");
		phone.run("back");
		phone.run("back");
		String shelf = phone.run("back");
		// With one slot, the second course waits in the continue state while the first downloads.
		assertTrue(shelf, shelf.contains("[button_jixuxiazai_selector]\n  古诗两首") && shelf.contains("[button_zantingxiazai_selector]\n  分数的加法"));
		// The second course only finishes after the first has freed the slot, so by then the first
		// must show the open button too.
		shelf = waitFor(phone, "[button_dakai_selector]\n  古诗两首");
		assertTrue(shelf, shelf.contains("[button_dakai_selector]\n  分数的加法"));
	}

	@Test
	public void wifiOnlyKeepsADownloadWaitingOnTheMobileNetwork() throws Exception {
		Phone phone = onTheShelf();
		phone.run("intent com.quatetix.view.more.SetActivity");
		// settings_button2 is the Wi-Fi-only switch the test name refers to; on the mobile network
		// the course stays waiting, even after 3 s and after a tap on it.
		phone.run("tap settings_button2");
		download(phone, "2017");
		phone.run("back");
		phone.run("back");
		String shelf = phone.run("wait 3000");
		assertTrue(shelf, shelf.contains("[button_jixuxiazai_selector]\n  古诗两首"));
		assertTrue(phone.run("item 1").contains("[button_jixuxiazai_selector]\n  古诗两首"));
	}

	@Test
	public void aCardWithoutRoomStopsADownload() throws Exception {
		Phone phone = loggedIn();
		// Registers 10 available blocks; with ShadowStatFs's 4096-byte blocks that is 40960 bytes,
		// below the 240601 bytes (390601 - 150000) that the paused file still needs.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 10, 10);
		paused("http://127.0.0.1:18080/content/fractions.pdf", 390601, 150000);
		phone.run("tap 10011");
		phone.run("tap 已下载");
		assertTrue(phone.run("item 1").contains("toast: SDCard 剩余可用空间不足，无法下载！"));
		download(phone, "2017");
		// A new download on the full card ends in the redownload state.
		assertTrue(phone.run("back").contains("[button_chongxinxiazai_selector]\n  古诗两首"));
	}

	@Test
	public void aCardWithRoomForLessThanTheFileWarnsAndDownloadsOn() throws Exception {
		Phone phone = onTheShelf();
		// 75 blocks of 4096 bytes, 307200 bytes: a warning toast appears, but the download still
		// reaches the open state.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 75, 75);
		download(phone, "1001");
		phone.run("back");
		waitFor(phone, "[button_dakai_selector]\n  分数的加法");
		assertTrue(ShadowToast.showedToast("SDCard 剩余可用空间不足，无法下载！"));
	}

	/** A download of fractions.pdf put on the shelf as paused at breakPoint. */
	static void paused(String coUrl, long size, long breakPoint) {
		ContentInfo paused = new ContentInfo();
		paused.setProductGuid("G2001");
		paused.setContentName("分数的加法");
		paused.setContentSource("6");
		paused.setCoUrl(coUrl);
		paused.setOriginFileType(".pdf");
		paused.setStatus(ContentInfo.DOWN_PAUSE);
		paused.setContentSize(size);
		paused.setBreakPoint(breakPoint);
		// Multiplying before dividing keeps the percentage exact in long arithmetic before the
		// cast; dividing first would give 0 for any breakpoint below the size.
		paused.setProgress((int) (100 * breakPoint / size));
		paused.setDownloadTime(System.currentTimeMillis());
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertContentRecord(paused);
	}

	/** A logged-in user on the study tab's shelf, its notice of an empty shelf closed. */
	public static Phone onTheShelf() throws Exception {
		Phone phone = loggedIn();
		phone.run("tap 10011");
		String shelf = phone.run("tap 已下载");
		assertTrue(shelf, shelf.contains("activity: com.quatetix.view.study.StudyActivity"));
		// The empty-shelf notice is closed only if it was shown, so the helper works with or
		// without it.
		if (shelf.contains("以后不再提示")) {
			phone.run("dialog 关闭");
		}
		return phone;
	}

	public static Phone loggedIn() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		phone.run("tap 10012");
		phone.run("type name_text 13800000001");
		phone.run("type password_text 123456");
		phone.run("tap login_button");
		return phone;
	}

	/** A course's page on the server, as the app opens it for the course (a title 7 portal link). */
	public static void productPage(Phone phone, String productId) throws Exception {
		HashMap<String, String> id = new HashMap<String, String>();
		id.put("productId", productId);
		// URLUtil builds the page address from title 7 and the productId parameter, and the
		// browser activity opens it.
		phone.run("intent com.quatetix.view.weiba.bs.BrowserActivity url=" + URLUtil.getFomartURL(7, id));
	}

	/** The user taps a course page's 下载: the page hands its task to the bridge. */
	public static void download(Phone phone, String productId) throws Exception {
		productPage(phone, productId);
		String answer = phone.run("link 下载");
		// A reply with code 1 means the bridge accepted the download task.
		assertTrue(answer, answer.contains("= {'code':1"));
	}

	/** Lets time pass until the screen shows the text (at most 40 s). */
	public static String waitFor(Phone phone, String text) throws Exception {
		String screen = "";
		// Up to 40 one-second waits, stopping as soon as the text shows; the assert then reports
		// the last screen if the text never appeared.
		for (int s = 0; s < 40 && !screen.contains(text); s++) {
			screen = phone.run("wait 1000");
		}
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
