/*
 * Walks the title and bottom bars of the logged-in app's pages, checking that each button, link
 * and spinner entry lands on its activity or loads its page. Each round of the loop first opens
 * the account page from the more tab, so every bottom-bar button is tapped from a BrowserActivity
 * page rather than from its own tab. The second test checks that spinner entries in MyWebActivity
 * and BrowserActivity change the page's query (consistType, isFree) and the list it shows.
 */
package com.quatetix.view.component;

import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.login.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The pages' title and bottom bars: each button and spinner entry loads its page or opens its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarsTest {
	@Test
	public void theButtonsOfTheBarsOpenTheirScreens() throws Exception {
		Phone phone = StartTest.loggedIn("13800000001", "123456");
		// Pairs a bottom-bar button id with the activity it must open, named relative to
		// com.quatetix.view.
		String[][] bottom = { { "10011", "study.StudyActivity" }, { "10012", "mine.MineActivity" }, { "10010", "recommend.RecommendActivity" },
				{ "10013", "more.MoreActivity" } };
		for (String[] b : bottom) {
			phone.run("tap 10013");
			String account = phone.run("tap 账户详细");
			assertTrue(account, account.contains("BrowserActivity\n  账户详细\n  page: http://127.0.0.1:18080/space/v8Info!queryAccountInfo.action"));
			assertTrue(phone.run("tap " + b[0]).contains("activity: com.quatetix.view." + b[1] + "\n"));
		}
		phone.run("tap 10010");
		phone.run("tap 分数的加法（微课）");
		phone.run("tap comment_share_more_ib");
		// The reply entry of the share menu opens the goods review screen.
		assertTrue(phone.run("tap 回复").contains("activity: com.quatetix.view.weiba.GoodsReviewActivity\n"));
		phone.run("back");
		// Follows a title 17 portal link from the course page; its bar carries the search button
		// tapped next.
		phone.run("link " + URLUtil.getFomartURL(17, null));
		assertTrue(phone.run("tap chazhaobutton").contains("activity: com.quatetix.view.more.SearchActivity\n"));
		phone.run("back");
		// Back returns from the title 17 page to the course page it was opened from.
		assertTrue(phone.run("tap backbutton").contains("BrowserActivity\n  分数的加法\n  page: "));
	}

	@Test
	public void theSpinnerEntriesLoadTheirRecords() throws Exception {
		Phone phone = StartTest.loggedIn("13800000001", "123456");
		phone.run("tap 10013");
		phone.run("tap 账户详细");
		assertTrue(phone.run("link 消费记录").contains("MyWebActivity\n  消费记录\n  page: http://127.0.0.1:18080/product/TransationRecord!showTranRecordMain.action?saleOrderRel.consistType=OP&"));
		// the account page behind keeps its bars
		String account = phone.run("back");
		assertTrue(account, account.contains("BrowserActivity\n  账户详细\n  page: "));
		phone.run("link 消费记录");
		phone.run("link 消费记录-多本");
		// Back from the second records link leaves a page titled with that entry.
		String spinner = phone.run("back");
		assertTrue(spinner, spinner.contains("MyWebActivity\n  消费记录-多本\n"));
		// Choosing recharge records switches consistType from OP to RR and lists a recharge row.
		String recharges = phone.run("choose 充值记录");
		assertTrue(recharges, recharges.contains("MyWebActivity\n  充值记录\n  page: http://127.0.0.1:18080/product/TransationRecord!showTranRecordMain.action?saleOrderRel.consistType=RR&"));
		assertTrue(recharges, recharges.contains("| 2024-09-01 账户充值 50.00元"));

		phone.run("intent com.quatetix.view.weiba.bs.BrowserActivity url=" + URLUtil.getFomartURL(27, null));
		String hot = phone.run("link 热卖排行");
		assertTrue(hot, hot.contains("BrowserActivity\n  热卖\n  page: http://127.0.0.1:18080/product/ProductCategory!initCategoryProduct.action?isFree=H&"));
		// The hot ranking orders the list, so the first product comes before the second.
		assertTrue(hot, hot.indexOf("分数的加法") < hot.indexOf("小数的意义"));
		String free = phone.run("choose 免费");
		assertTrue(free, free.contains("  免费\n  page: http://127.0.0.1:18080/product/ProductCategory!initCategoryProduct.action?isFree=Y&"));
		// The free entry sets isFree=Y and leaves out a product that is not free.
		assertTrue(free, free.contains("分数的加法") && !free.contains("汉字的演变"));
	}
}
