/*
 * Checks portal URLs both ways: URLUtil.getFomartURL builds one from a title number and two maps
 * of values, and URLUtil.getData reads it back into a URLResult with type, title, redirect address
 * and values. The app's URL filter, reached by following links from a browser page, turns each
 * title into a screen, a bar or a page. The helpers build wrapped links: portal puts a title and
 * an encoded target into the query, and page adds dpi and the current token the way formatted
 * pages carry them.
 */
package com.quatetix.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.dorlador.edu.Phone;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.bean.URLResult;
import com.quatetix.view.login.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Portal URLs: how URLUtil formats and reads them, and what the URL filter makes of their title and type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class URLFilterTest {
	@Test
	public void aFormattedUrlReadsBackAsItsPageTitleAndValues() throws Exception {
		// The first map ends up in the redirect's query and the second is read back as a value of
		// the result.
		String url = URLUtil.getFomartURL(12, new HashMap<>(Map.of("v8Id", "20001")), new HashMap<>(Map.of("v8Name", "王老师")));
		URLResult r = URLUtil.getData(url);
		// Title 12 reads back as type 1, with a redirect made of the boss URL, dpi and token from
		// ConfigInfo, then the given v8Id.
		assertEquals(1, r.getUrlType());
		assertEquals(12, r.getTitle());
		assertEquals(XHRD_CONSTANT.XHRD_BOSSURL + "space/v8Info!queryV8Info.action?dpi=" + ConfigInfo.getDpiWidth() + "&tokenId="
				+ ConfigInfo.getTokenId() + "&v8Id=20001", r.getUrlRediect());
		assertEquals("王老师", r.getV8Name());
		// a bare % in a value is no escape: that value is skipped, the rest still read
		assertEquals(12, URLUtil.getData(url + "&v8Name=满分100%").getTitle());
		// Other titles give other types: 21 gives 2, and a hand-built title 64 link gives 0.
		assertEquals(2, URLUtil.getData(URLUtil.getFomartURL(21, null)).getUrlType());
		assertEquals(0, URLUtil.getData("http://www.portal.example/?title=64&url=http%3A%2F%2Flocalhost").getUrlType());
		URLResult other = URLUtil.getData("http://example.org/a?b=c&d=e");
		// An address that is not a portal link gets type -1 and is kept whole as the redirect.
		assertEquals(-1, other.getUrlType());
		assertEquals("http://example.org/a?b=c&d=e", other.getUrlRediect());
		// getRealURL gives the target address directly, here for title 97 with dpi in its query.
		assertTrue(URLUtil.getRealURL(97, null).contains("fansPhone.jsp?dpi="));
	}

	@Test
	public void theFilterTurnsPortalUrlsIntoScreensBarsAndPages() throws Exception {
		Phone phone = StartTest.loggedIn("13800000001", "123456");
		phone.run("tap 分数的加法（微课）");
		// Title 11 opens the recharge browser with its own title.
		String recharge = phone.run("link " + portal(11, page("recharge/RechargeManage!rechargeSelectWay.action?")));
		assertTrue(recharge, recharge.contains("activity: com.quatetix.view.weiba.bs.BrowserChongZhiActivity\n  账户充值\n  page: "));
		phone.run("back");
		String goods = phone.run("link " + portal(6, page("product/MicroBarProcShow!getV8Goods.action?")));
		// titles 6 and 81 load their page in the browser itself, without bars
		assertTrue(goods, goods.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity\n") && goods.contains("  page: http://127.0.0.1:18080/product/MicroBarProcShow"));
		phone.run("back");
		String teachers = phone.run("link " + portal(81, page("main2022/square/FamousShops!queryTeachers.action?")) + "&rankName=" + enc("数学老师"));
		assertTrue(teachers, teachers.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity\n") && teachers.contains("  page: http://127.0.0.1:18080/main2022/square/FamousShops!queryTeachers.action"));
		phone.run("back");
		// Title 24 with the local spinner target opens MyWebActivity on the consumption records
		// with consistType RP.
		String records = phone.run("link " + portal(24, "http://localspinner"));
		assertTrue(records, records.contains("activity: com.quatetix.view.mine.MyWebActivity\n  消费记录\n  page: http://127.0.0.1:18080/product/TransationRecord!showTranRecordMain.action?saleOrderRel.consistType=RP&"));
		phone.run("back");
		// Title 64 opens the search screen.
		assertTrue(phone.run("link " + portal(64, "http://localhost")).contains("activity: com.quatetix.view.more.SearchActivity"));
		phone.run("back");
		// Title 55 copies the content value to the clipboard and confirms with a dialog.
		String copied = phone.run("link " + portal(55, "http://localhost") + "&content=" + enc("邀请你来学习"));
		assertTrue(copied, copied.contains("复制成功"));
		assertEquals("邀请你来学习", ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		phone.run("dialog 确定");
		// Title 69 leaves the app with an SMS send intent.
		assertTrue(phone.run("link " + portal(69, "http://localhost") + "&content=hi").contains("(leaves the app: Intent { act=android.intent.action.SENDTO dat=smsto:"));
		// a page address without a token is loaded as it is
		String plain = phone.run("link " + portal(2, "http://127.0.0.1:18080/space/v8Info!queryAccountInfo.action?dpi=320"));
		assertTrue(plain, plain.contains("  账户详细\n  page: http://127.0.0.1:18080/space/v8Info!queryAccountInfo.action?dpi=320\n"));
	}

	static String portal(int title, String target) throws Exception {
		return "http://www.portal.example/?title=" + title + "&url=" + enc(target);
	}

	static String page(String path) {
		// Adds dpi and the current token as formatted pages carry them; the token is read at call
		// time, so links made after login carry it.
		return "http://127.0.0.1:18080/" + path + "dpi=320&tokenId=" + ConfigInfo.getTokenId();
	}

	static String enc(String s) throws Exception {
		// Encodes as UTF-8 form data, so a whole target address survives as one query value.
		return URLEncoder.encode(s, "UTF-8");
	}
}
