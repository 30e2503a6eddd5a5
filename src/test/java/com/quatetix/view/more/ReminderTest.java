/*
 * Fills the timetable through the study tab, then checks the weekly reminder alarm, turning it off
 * and on, and the notification the fired alarm posts for today's course, which opens the ranking
 * screen. A direct test of SqliteHelper shows how a day's courses are picked from its column. The
 * last test turns push off and checks that the poll for another account stores the friend request
 * count without posting anything. alarms and notifications reach the system services of the
 * Robolectric application, through its shadows where needed.
 */
package com.quatetix.view.more;

import static com.quatetix.view.login.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;
import com.quatetix.config.ConfigInfo;
import com.quatetix.utils.DB.SqliteHelper;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** 提醒设置: the weekly course reminder from the timetable, and the push setting of the reminder poll. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {
	/**
	 * Index 0 is Monday, matching the timetable's first column.
	 */
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	@Test
	public void theCourseReminderNamesTheDaysCourseAndOpensTheRanking() throws Exception {
		Phone phone = loggedIn("13800001201", "123456");
		phone.run("tap 10011");
		phone.run("tap tv_title_schedule");
		String table = "";
		for (int day = 0; day < 7; day++) {
			// Monday's course in its third lesson (cell 14), the others in their first
			phone.run("item " + (day == 0 ? 14 : day) + " course_table");
			phone.run("type dialog " + WEEK[day] + "的课");
			table = phone.run("dialog 确定");
		}
		// each cell stands beside its lesson's number
		assertTrue(table, table.contains("  1\n  周二的课\n") && table.contains("  周日的课\n  2\n  3\n  周一的课\n  4\n"));
		phone.run("tap 10013");
		phone.run("tap 提醒设置");
		Calendar at = Calendar.getInstance();
		// The next alarm must fall on a Saturday at 20 o'clock, which the test checks without
		// depending on the day it runs.
		at.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
		assertEquals(Calendar.SATURDAY, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		phone.run("tap course_notify_rl");
		// Tapping the row cancels the alarm, and the second tap schedules it again before it is
		// fired.
		assertNull(alarms().peekNextScheduledAlarm());
		phone.run("tap course_notify_rl");

		phone.run("alarm");
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and adding 5 modulo 7 gives the WEEK
		// index: Wednesday 4 becomes 9 % 7 = 2, and Sunday 1 becomes 6.
		String today = WEEK[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7] + "的课,";
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		int n = 0;
		// Other notifications may come first, so the loop finds the first whose ticker starts with
		// 课程名称:, and that index is the one tapped at 703.
		while (!String.valueOf(all.get(n).tickerText).startsWith("课程名称:")) {
			n++;
		}
		assertEquals("课程名称:" + today, all.get(n).tickerText);
		String ranking = phone.run("notification " + n);
		assertTrue(ranking, ranking.contains("activity: com.quatetix.view.study.Course_SRanking_Activity") && ranking.contains("[" + today + "]"));
	}

	@Test
	public void theDaysCoursesAreThoseOfItsColumn() {
		SqliteHelper timetable = new SqliteHelper(RuntimeEnvironment.getApplication());
		timetable.InitTableData();
		// The second argument is the day column from 0 for Monday to 6 for Sunday, and the third
		// is the lesson row, as the results at 715 and 716 show.
		timetable.UpdateData("语文", 0, 0);
		timetable.UpdateData("语文", 0, 2);
		timetable.UpdateData("数学", 0, 3);
		timetable.UpdateData("美术", 6, 1);
		// 语文 set twice on Monday appears once, so a day's list holds each course once, in lesson
		// order.
		assertEquals(List.of("语文", "数学"), timetable.selectCourseForWeek(Calendar.MONDAY));
		assertEquals(List.of("美术"), timetable.selectCourseForWeek(Calendar.SUNDAY));
		// A day with no course gives an empty list, not null.
		assertEquals(List.of(), timetable.selectCourseForWeek(Calendar.SATURDAY));
	}

	@Test
	public void withPushOffTheReminderPollKeepsItsCountsUntold() throws Exception {
		Phone phone = loggedIn("13800001201", "123456");
		phone.run("tap 10013");
		phone.run("tap 提醒设置");
		// Push is turned off before switching, so the poll for the next account must store its
		// count but post nothing.
		phone.run("tap tuishong_notify_rl");
		phone.run("back");
		phone.run("tap 切换账号");
		phone.run("dialog 确定");
		phone.run("type name_text yangguang@example.com");
		phone.run("type password_text abc123");
		phone.run("tap login_button");
		// The expected count is taken from the store's friend requests addressed to 21401, so it
		// follows the data.
		long requests = StubServer.store.list("friendRequest").stream().filter(r -> "21401".equals(r.get("toV8Id"))).count();
		assertEquals(String.valueOf(requests), ConfigInfo.getFriendAppCount());
		assertEquals(List.of(), shadowOf(notifications()).getAllNotifications());
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
