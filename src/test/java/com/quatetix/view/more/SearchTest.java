/*
 * Drives the logged-in app's search screen with Phone commands and checks the text each command
 * returns. It covers the hot words in order, the toast for an empty keyword, and a course result
 * opening the browser screen. It then switches the search type to studios and searches a typed
 * word. Each command acts on the screen the one before it left, so the order of the steps matters.
 */
package com.quatetix.view.more;

import static com.quatetix.view.login.StartTest.loggedIn;
import static com.quatetix.view.weiba.RelationTest.inOrder;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 搜索: hot words, the search type, results opening course and studio pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
	@Test
	public void hotWordsAndTypedWordsFindCoursesAndStudiosThatOpenTheirPages() throws Exception {
		Phone phone = loggedIn("13800000001", "123456");
		phone.run("tap 10013");
		String search = phone.run("tap 搜索");
		assertTrue(search, inOrder(search, "全部", "热门搜索词：", "分数", "工作室", "古诗"));
		// With the box still empty, the search button answers with the keyword toast.
		assertTrue(phone.run("tap search_imagebutton").contains("toast: 请输入关键词"));

		String found = phone.run("tap 分数");
		assertTrue(found, found.contains("SearchResultActivity") && found.contains("分数的减法\n  王老师") && found.contains("分数的初步认识"));
		String course = phone.run("item 1 search_result_listview");
		assertTrue(course, course.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity")
				&& course.contains("product/productDetail!initProductContentPage.action?"));
		// The two backs return from the browser and from the result list to the search screen,
		// where the type button is.
		phone.run("back");
		phone.run("back");

		assertTrue(phone.run("tap sousuotiaojianbutton").contains("activity: com.quatetix.view.more.SearchTypeActivity\n  搜索条件\n  全部\n  微课程\n  工作室"));
		// Item 2 of the type list is the studio type, and the search screen comes back showing it
		// as the current type.
		assertTrue(phone.run("item 2").contains("activity: com.quatetix.view.more.SearchActivity\n  工作室"));
		phone.run("type search_edittext 老师");
		String studios = phone.run("tap search_imagebutton");
		assertTrue(studios, inOrder(studios, "张老师工作室", "数学课堂的乐趣", "刘老师工作室"));
		String studio = phone.run("item 1 search_result_listview");
		assertTrue(studio, studio.contains("activity: com.quatetix.view.weiba.bs.BrowserActivity") && studio.contains("v8Id=30001\n  | 工作室\n  | 张老师工作室"));
	}
}
