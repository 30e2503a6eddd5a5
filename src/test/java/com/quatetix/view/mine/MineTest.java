/*
 * Logs one account in and opens the Mine tab, checking its account page, a link that brings title
 * and bottom bars, the dynamics, this user's own courseware list and the publish button; the
 * second test follows a link carrying another v8Id to that studio's courseware. inOrder, from
 * RelationTest, checks that the texts occur in the order given.
 */
package com.quatetix.view.mine;

import static com.quatetix.view.login.StartTest.loggedIn;
import static com.quatetix.view.weiba.RelationTest.inOrder;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.quatetix.utils.URLUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Mine tab: my account page, dynamics and courseware, publishing; another studio's courseware. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {
	@Test
	public void theMineTabShowsMyAccountDynamicsAndCourseware() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		String account = phone.run("tap 10012");
		// No field may read null, so every value on the page must have come from the server.
		assertTrue(account, account.contains("activity: com.quatetix.view.mine.MineActivity")
				&& account.contains("page: http://127.0.0.1:18080/space/v8Info!queryV8Info.action?") && account.contains("v8Id=20001\n  | 工作室\n  | 王老师")
				&& !account.contains("| null"));
		assertTrue(phone.run("link 微课程").contains("activity: com.quatetix.view.mine.CoursewareActivity"));
		phone.run("back");
		// a page link that brings title and bottom bars (TA的微课程, title 17) shows them on the account screen
		String goods = phone.run("link " + URLUtil.getFomartURL(17, null));
		assertTrue(goods, goods.contains("  课件\n  TA的微课程\n  page: http://127.0.0.1:18080/product/MicroBarProcShow!getV8Goods.action?"));
		assertTrue(phone.run("tap tv_dynamic").contains("明天的公开课讲分数的加法，欢迎大家来听。"));
		// mine only, newest first
		String courseware = phone.run("tap tv_courseware");
		// Only this user's items, newest first: another studio's title at 415 must be absent.
		assertTrue(courseware, inOrder(courseware, "长方形的面积", "上传者：王老师", "分数的减法", "分数的加法"));
		assertFalse(courseware, courseware.contains("小数的认识"));
		// Row 1 of myListView is expected to open the newest item, 长方形的面积, whose page URL carries
		// productId 2005.
		String page = phone.run("item 1 myListView");
		assertTrue(page, page.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity\n  长方形的面积\n  page: ")
				&& page.contains("productId=2005&consistType=OP"));
		phone.run("back");
		assertTrue(phone.run("tap top_publish").contains("activity: com.quatetix.view.upload.UploadMessageActivity"));
	}

	@Test
	public void anotherStudiosCoursewareOpensFromItsLink() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		phone.run("tap 10012");
		// A link with another v8Id must open TaDeCourseActivity listing that studio's courseware,
		// without the logged-in user's own.
		String theirs = phone.run("link http://www.portal.example/?title=99&url=http%3A%2F%2Flocalhost&v8Id=20011");
		assertTrue(theirs, theirs.contains("activity: com.quatetix.view.mine.TaDeCourseActivity")
				&& inOrder(theirs, "TA的课件", "小数的认识", "认识钟表", "认识人民币", "三角形的分类", "勾股定理"));
		assertFalse(theirs, theirs.contains("长方形的面积"));
		// Row 2 here is expected to open the product with id 2004.
		assertTrue(phone.run("item 2 myListView").contains("productId=2004&consistType=OP"));
	}
}
