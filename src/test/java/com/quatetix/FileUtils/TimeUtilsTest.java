/*
 * One test fixes TimeUtils's two conversions. getTimeDesc turns an age in seconds into a Chinese
 * "just now", "minutes ago" or "hours ago" phrase, and null at two days. strToDate turns a
 * fourteen-digit year-to-second stamp into month, day and time, and empty text for any other form.
 */
package com.quatetix.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The feed rows' time: a description while under a day old, else the date. */
public class TimeUtilsTest {
	@Test
	public void recentTimesAreDescribedOlderOnesDated() {
		// the feed replies carry createLongMill as the seconds since the feed was made
		assertEquals("刚刚", TimeUtils.getTimeDesc("30"));
		assertEquals("5分钟前", TimeUtils.getTimeDesc("300"));
		// 10805 seconds shows as three hours: the extra seconds are dropped.
		assertEquals("3小时前", TimeUtils.getTimeDesc(String.valueOf(3 * 3600 + 5)));
		assertNull(TimeUtils.getTimeDesc(String.valueOf(2 * 86400)));
		assertEquals("09月03日 19:05", TimeUtils.strToDate("20240903190500"));
		assertEquals("", TimeUtils.strToDate("2024-09-03"));
	}
}
