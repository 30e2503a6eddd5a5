/*
 * Drives the study screens on a Robolectric phone through text commands and checks each returned
 * screen dump for texts and their top-down order. Every test begins with started(), which launches
 * the app and swipes twice past the opening images. inOrder asserts sequence by moving a search
 * index forward after each match. The course search test builds its expected order from the stub
 * server's product store, so its assertions follow the seeded data rather than a fixed list of
 * names.
 */
package com.quatetix.view.study;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.view.login.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The study tab: subjects, sub-categories and course lists, the course search, a school's teachers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyTest {
	@Test
	public void aSubjectLeadsToItsSubCategoriesAndTheirCourses() throws Exception {
		Phone phone = started();
		assertTrue(phone.run("tap 10011").contains("教育教学"));
		// A visitor may browse a subject, but the timetable tab leads to the login screen; the
		// back that follows returns to the study tab so the next tap reaches the subject list.
		assertTrue(phone.run("tap 课程表").contains("activity: com.quatetix.view.login.LoginActivity"));
		phone.run("back");
		String subject = phone.run("tap 数学");
		assertTrue(subject, subject.contains("activity: com.quatetix.view.study.Study_2Activity") && subject.contains("学前"));
		String newest = phone.run("tap 小学");
		assertTrue(newest, newest.contains("数学-小学"));
		// The first tab lists the newest courses first; the download tab then reorders the same
		// category by download count.
		inOrder(newest, "长方形的面积", "分数的减法", "分数的加法");
		inOrder(phone.run("tap 下载最多"), "乘法口诀", "小数的认识", "两位数加两位数");
		// the new tab's first page leaves the list open; a load-more that brings no new rows closes it
		assertTrue(phone.run("scroll myListView 12").contains("查看更多"));
		// The empty load-more replaces the footer with the no-more-data text, so the list is
		// closed for this tab.
		assertTrue(phone.run("tap 查看更多").contains("暂无更多数据"));
		assertTrue(phone.run("item 1").contains("activity: com.quatetix.view.weiba.bs.BrowserActivity"));
	}

	@Test
	public void theCourseSearchFindsAWordInTwoOrdersAPageAtATime() throws Exception {
		Phone phone = started();
		inOrder(phone.run("intent com.quatetix.view.study.Course_SRanking_Activity content=分数"), "分数的加法", "分数的减法", "分数的初步认识");
		inOrder(phone.run("tap 发布时间"), "分数的减法", "分数的加法", "分数的初步认识");
		phone.run("type edit_course 没有这门课");
		assertTrue(phone.run("tap 搜索").contains("没有找到相关课件"));
		// every course, most downloaded first, twenty a page: the server's twentieth ends the first page
		List<String> byDownloads = StubServer.store.list("product").stream()
				.sorted(Comparator.comparingLong((Map<String, String> p) -> Long.parseLong(p.get("downLoadNumber"))).reversed())
				.map(p -> p.get("productName")).toList();
		// Stream.sorted is stable, so courses with equal downLoadNumber keep store order; the page
		// boundary checks below rely on the server breaking ties the same way.
		phone.run("tap 下载次数");
		phone.run("type edit_course");
		// An empty search word with the download ordering lists every course, so the most
		// downloaded one leads.
		assertTrue(phone.run("tap 搜索").contains(byDownloads.get(0)));
		String end = phone.run("scroll num_myListView 20");
		// Twenty rows per page means indices 0 to 19 fill the first page: index 19 must show and
		// index 20 must not yet.
		assertTrue(end, end.contains(byDownloads.get(19)) && !end.contains(byDownloads.get(20)));
		String more = phone.run("tap 查看更多");
		// The second page begins exactly at index 20 of the same ordering.
		assertTrue(more, more.contains(byDownloads.get(20)));
	}

	@Test
	public void aSchoolsTeachersComeFromTheServer() throws Exception {
		Phone phone = StartTest.loggedIn("student@example.com", "abc123");
		String teachers = phone.run("intent com.quatetix.view.study.TeacherListActivity v8Id=\"20010\"");
		// The expected course count is taken from the store's products whose v8Id is 20001, so it
		// follows the seed rather than a written number.
		long courses = StubServer.store.list("product").stream().filter(p -> "20001".equals(p.get("v8Id"))).count();
		// 王老师's fans: the 128 seeded beyond the follows kept, and 张老师工作室
		assertTrue(teachers, teachers.contains("实验小学") && teachers.contains("微课程：" + courses) && teachers.contains("粉丝：129"));
		inOrder(teachers, "王老师", "张老师", "赵老师");
		// Following adds a follow record on the server; the finally block removes it even when an
		// assertion fails, so the fan count of 129 still holds for the next run.
		try {
			String followed = phone.run("tap item_attention");
			assertTrue(followed, followed.contains("操作成功") && followed.contains("王老师\n  已关注") && followed.contains("粉丝：130"));
		} finally {
			for (Map<String, String> f : StubServer.store.list("follow")) {
				if ("20002".equals(f.get("fromV8Id")) && "20001".equals(f.get("toV8Id"))) StubServer.store.remove("follow", "followId", f.get("followId"));
			}
		}
		// An unknown school id lists none of the seeded teachers.
		assertFalse(phone.run("intent com.quatetix.view.study.TeacherListActivity v8Id=\"29999\"").contains("王老师"));
	}

	static Phone started() throws Exception {
		Phone phone = new Phone();
		phone.run("start");
		phone.run("swipe image");
		phone.run("swipe image");
		return phone;
	}

	/** The texts stand on the screen in this order, top-down. */
	static void inOrder(String screen, String... texts) {
		// Starting at -1 lets the first search begin at index 0. Each later search starts one past
		// the previous match, so a text named twice must occur twice: for "ab", "b" after "a"
		// gives 0 then 1. A missing text gives -1, which fails next > at.
		int at = -1;
		for (String t : texts) {
			int next = screen.indexOf(t, at + 1);
			assertTrue(t + " after the one before it in\n" + screen, next > at);
			at = next;
		}
	}
}
