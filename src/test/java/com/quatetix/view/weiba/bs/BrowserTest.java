/*
 * Checks the browser screens. Portal links are rewritten through the URL filter: they open a
 * native screen, or a page asked with the phone's own dpi and token. Back walks back through the
 * pages and screens. Recharge is tried both ways and stays unpaid. The dump lists the page URL and
 * its elements, each prefixed with "|", under the screen's title bar.
 */
package com.quatetix.view.weiba.bs;

import static com.quatetix.view.login.StartTest.loggedIn;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.quatetix.config.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The browser screen: portal pages through the URL filter, their bars, back through the pages; recharge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTest {
	@Test
	public void aBannerOpensAStudioPageWithItsBarsAndBackGoesBackThroughThePages() throws Exception {
		Phone phone = loggedIn("student@example.com", "abc123");
		String studio = phone.run("tap 王老师的微吧");
		assertTrue(studio, studio.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity\n  TA的\n"));
		// The page URL is built from the phone's dpi width, its current token and the studio's
		// v8Id.
		assertTrue(studio, studio.contains("page: http://127.0.0.1:18080/space/v8Info!queryV8Info.action?dpi="
				+ ConfigInfo.getDpiWidth() + "&tokenId=" + ConfigInfo.getTokenId() + "&v8Id=20001\n  | 工作室\n  | 王老师"));
		// the studio's courseware is a screen of its own, its courses pages again
		assertTrue(phone.run("link 微课程").contains("activity: com.quatetix.view.mine.TaDeCourseActivity"));
		String product = phone.run("item 2 myListView");
		// A course row opens its product page in the browser, titled with the course name and
		// showing the price.
		assertTrue(product, product.contains("BrowserActivity\n  古诗两首\n") && product.contains("| 价格：2.00元"));
		assertTrue(phone.run("back").contains("activity: com.quatetix.view.mine.TaDeCourseActivity"));
		// Back leaves the product page, then the course screen, and ends on the studio page again.
		assertTrue(phone.run("back").contains("TA的\n  page: http://127.0.0.1:18080/space/v8Info!queryV8Info.action"));
		// a portal link to a native screen opens it and leaves the page as it was
		assertTrue(phone.run("link TA的粉丝").contains("activity: com.quatetix.view.weiba.OthersRelationActivity"));
		phone.run("back");
		// The second back closes the browser and returns to the screen whose banner opened it.
		assertTrue(phone.run("back").contains("activity: com.quatetix.view.recommend.RecommendActivity"));
	}

	@Test
	public void aProductLinkInAFeedOpensTheProductPage() throws Exception {
		Phone phone = loggedIn("student@example.com", "abc123");
		// The portal link carries an encoded product page URL with an old token, plus the
		// product's name and id as parameters.
		String portal = "http://www.portal.example/?title=7&url=" + java.net.URLEncoder.encode(
				"http://127.0.0.1:18080/product/productDetail!initProductContentPage.action?dpi=320&tokenId=oldtoken123&productId=1003", "UTF-8")
				+ "&productName=小数的意义&productId=1003";
		// The link is opened through the app's own scheme, as a link in a feed would be.
		String page = phone.run("view devdiv://sina_profile1/?uid=," + portal);
		assertTrue(page, page.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity\n  小数的意义\n"));
		// the page is asked with this phone's token, not the one in the link
		assertTrue(page, page.contains("&tokenId=" + ConfigInfo.getTokenId() + "&productId=1003\n  | 微课程详细"));
	}

	@Test
	public void rechargeByEitherWayComesBackUnpaid() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		phone.run("tap 10013");
		String page = phone.run("tap 我要充值");
		assertTrue(page, page.contains("activity: com.quatetix.view.weiba.bs.BrowserChongZhiActivity\n  账户充值\n  page: http://127.0.0.1:18080/recharge/RechargeManage!rechargeSelectWay.action"));
		assertTrue(page, page.contains("| 账号：XH10001　余额：48.00元"));
		// The first recharge link returns a failed payment result, shown on the screen.
		assertTrue(phone.run("link 支付宝充值10.00元").contains("  = resultStatus={4000};memo={订单支付失败};result={}\n"));
		// Clearing the static bundle means the check below reads only what the second link sets.
		BrowserChongZhiActivity.bundle = null;
		String union = phone.run("link 银联充值50.00元");
		assertTrue(union, union.contains("activity: com.quatetix.view.weiba.bs.BrowserChongZhiActivity\n  账户充值\n"));
		// The bundle's xml bytes carry an UNPAID response code, so the second way also comes back
		// unpaid.
		assertTrue(new String(BrowserChongZhiActivity.bundle.getByteArray("xml")).contains("<respCode>UNPAID</respCode>"));
	}
}
