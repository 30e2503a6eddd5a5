/*
 * Tests the download shelf. Tasks are handed to the app's JavaScript bridge through add, either
 * built by task or given raw as COUPON, and the shelf screens are then read through Phone
 * commands. DownloadTest's helpers are used to reach the shelf, open a product page and wait for
 * text. The checks cover the screen, the stub server's vote and downloadStatus records, and the
 * files under DownloadTest.CO.
 */
package com.quatetix.view.study;

import static com.quatetix.service.DownloadTest.onTheShelf;
import static com.quatetix.service.DownloadTest.productPage;
import static com.quatetix.service.DownloadTest.waitFor;
import static com.quatetix.view.study.StudyTest.inOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.config.ConfigInfo;
import com.quatetix.service.DownloadTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The shelf: its lists, folders and local search, the row actions, opening what was downloaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfTest {
	/**
	 * A raw coupon task whose contSumm is itself JSON, escaped inside the string; the opened
	 * coupon shows its fields as name:value lines.
	 */
	static final String COUPON = "{\"src\":\"9\",\"categoryId\":\"8000\",\"productGuid\":\"G8001\",\"productName\":\"文具店优惠券\","
			+ "\"contentName\":\"文具店优惠券\",\"contSumm\":\"{\\\"优惠券号码\\\":\\\"YH20240901\\\",\\\"面值\\\":\\\"10元\\\"}\","
			+ "\"originFileType\":\"txt\",\"downloadStatus\":\"0\",\"productId\":\"8001\",\"downloadItemId\":\"DG8001\"}";

	@Test
	public void theShelfListsAllRecentFoldersAndLocalMatches() throws Exception {
		Phone phone = onTheShelf();
		productPage(phone, "1001");
		add(phone, task("6", "G2002", "分数练习", "exercises.pdf", "分数单元", true));
		add(phone, task("6", "G2017", "古诗朗读", "poem.mp3", "分数单元", true));
		// Not packed and with an empty folder, this item stands alone on the shelf rather than
		// inside 分数单元.
		add(phone, task("8", "G2005", "长方形的面积", "fractions.pdf", "", false));
		phone.run("intent com.quatetix.view.study.BookShelfActivity");
		// Waits until the folder row appears with its open button.
		waitFor(phone, "[button_dakai_selector]\n  分数单元");
		// The two choices sort the same rows differently: newest download puts the last item added
		// above the folder, while recently browsed puts the folder first.
		inOrder(phone.run("choose 最新下载"), "长方形的面积", "分数单元");
		inOrder(phone.run("choose 最近浏览"), "分数单元", "长方形的面积");
		String folder = phone.run("tap 分数单元");
		assertTrue(folder, folder.contains("activity: com.quatetix.view.local.DuoBenActivity") && folder.contains("分数练习") && folder.contains("古诗朗读"));
		phone.run("back");
		phone.run("tap chazhaobutton");
		// nothing is searched for an empty word
		assertTrue(phone.run("tap search_imagebutton").contains("activity: com.quatetix.view.local.LocalSearchActivity"));
		phone.run("type search_edittext 古诗");
		String found = phone.run("tap search_imagebutton");
		assertTrue(found, found.contains("activity: com.quatetix.view.local.LocalSearchResultActivity") && found.contains("古诗朗读"));
		// The local search matches names, so the other item in the same folder is left out.
		assertFalse(found.contains("分数练习"));
	}

	@Test
	public void aRowIsVotedForCommentedSharedAndDeleted() throws Exception {
		Phone phone = onTheShelf();
		productPage(phone, "1001");
		add(phone, task("6", "G2017", "古诗朗读", "poem.mp3", "", true));
		add(phone, task("6", "G2002", "分数练习", "exercises.pdf", "分数单元", true));
		phone.run("back");
		waitFor(phone, "[button_dakai_selector]\n  古诗朗读");
		phone.run("tap 古诗朗读");
		// A second vote on the same item is offered through a dialog; the confirmed votes bring
		// the count to 3.
		assertTrue(phone.run("tap 投票").contains("再投一票？"));
		phone.run("dialog 确定");
		assertTrue(phone.run("dialog 确定").contains("您已经投了3票"));
		phone.run("dialog 确定");
		assertTrue(phone.run("tap 投票").contains("您已投过票了"));
		// The vote key ends with 2017, the productId that task cut from the guid G2017.
		assertEquals("3", StubServer.store.find("vote", "key", "10001/2017").get("count"));
		phone.run("dialog 确定");
		assertTrue(phone.run("tap 点评").contains("《古诗朗读》"));
		phone.run("back");
		// Sharing without a bound account asks for one, and cancel closes the prompt.
		assertTrue(phone.run("tap 分享").contains("请绑定第三方账号"));
		phone.run("dialog 取消");
		phone.run("tap 删除");
		assertFalse(phone.run("dialog 确定").contains("古诗朗读"));
		// Deleting the row also deletes its file under DownloadTest.CO.
		assertFalse(new File(DownloadTest.CO + "poem.mp3").exists());
		// A folder is deleted from the long-press menu, and its file goes with it.
		phone.run("longtap 分数单元");
		phone.run("choose 删除");
		assertFalse(phone.run("dialog 确定").contains("分数单元"));
		assertFalse(new File(DownloadTest.CO + "exercises.pdf").exists());
		// done, then removed: the server is told twice
		assertEquals(2, StubServer.store.list("downloadStatus").stream().filter(s -> "DG2002".equals(s.get("downloadItemID"))).count());
	}

	@Test
	public void whatWasDownloadedOpensByItsKind() throws Exception {
		Phone phone = onTheShelf();
		productPage(phone, "1001");
		add(phone, COUPON);
		// a file not packed for this phone: its key is not one the app can have
		add(phone, task("6", "G2002", "分数练习", "exercises.pdf", "", false));
		add(phone, task("6", "G2017", "古诗朗读", "poem.mp3", "", true));
		phone.run("back");
		waitFor(phone, "[button_dakai_selector]\n  古诗朗读");
		String player = phone.run("tap button");
		// The audio opens in the player, which shows its name and a length of 00:06.
		assertTrue(player, player.contains("歌名：古诗朗读") && player.contains("00:06"));
		phone.run("back");
		phone.run("intent com.quatetix.view.study.BookShelfActivity");
		phone.run("tap chazhaobutton");
		phone.run("type search_edittext 优惠券");
		phone.run("tap search_imagebutton");
		String coupon = phone.run("tap button");
		assertTrue(coupon, coupon.contains("优惠券号码:YH20240901") && coupon.contains("面值:10元"));
		phone.run("back");
		phone.run("type search_edittext 练习");
		phone.run("tap search_imagebutton");
		// The unpacked file cannot be opened, and a toast reports it.
		assertTrue(phone.run("tap button").contains("toast: 无法打开这个文件"));
	}

	/** A task the page hands to the bridge (the shelf's own: folders, coupons, files not packed for this phone). */
	static void add(Phone phone, String task) throws Exception {
		// The bridge's answer must contain code 1 for the task to count as added.
		String answer = phone.run("js addDownloadTask " + task);
		assertTrue(answer, answer.contains("= {'code':1"));
	}

	/**
	 * A store task: content source, GUID, name, a file under the server's content/ (a link
	 * packed for this phone's terminal if packed), the folder (productPath).
	 */
	static String task(String src, String guid, String name, String file, String folder, boolean packed) {
		// Packed files add this phone's terminal id from ConfigInfo to the link as a query;
		// unpacked ones use the bare file address.
		String link = "http://127.0.0.1:18080/content/" + file + (packed ? "?terminalId=" + ConfigInfo.getTerminalID() : "");
		// originFileType is the text after the last dot (poem.mp3 gives mp3), productId drops the
		// guid's first letter (G2017 gives 2017), and downloadItemId adds a D in front (DG2017).
		return "{\"src\":\"" + src + "\",\"categoryId\":\"1\",\"productGuid\":\"" + guid + "\",\"productPath\":\"" + folder
				+ "\",\"productName\":\"" + name + "\",\"contentName\":\"" + name + "\",\"singer\":\"李明\",\"coUrl\":\"" + link
				+ "\",\"thumbUrl\":\"http://127.0.0.1:18080/pic/product/" + guid + ".png\",\"originFileType\":\""
				+ file.substring(file.lastIndexOf('.') + 1) + "\",\"downloadStatus\":\"0\",\"productId\":\"" + guid.substring(1)
				+ "\",\"downloadItemId\":\"D" + guid + "\"}";
	}
}
