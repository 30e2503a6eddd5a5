package com.quatetix.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The feed rows' time: a description while under a day old, else the date. */
public class TimeUtilsTest {
	@Test
	public void recentTimesAreDescribedOlderOnesDated() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", TimeUtils.getTimeDescForNew(String.valueOf(now - 30 * 1000L)));
		assertEquals("5分钟前", TimeUtils.getTimeDescForNew(String.valueOf(now - 5 * 60 * 1000L - 500)));
		assertEquals("3小时前", TimeUtils.getTimeDescForNew(String.valueOf(now - 3 * 3600 * 1000L - 500)));
		assertNull(TimeUtils.getTimeDescForNew(String.valueOf(now - 2 * 86400 * 1000L)));
		assertEquals("09月03日 19:05", TimeUtils.strToDate("20240903190500"));
		assertEquals("", TimeUtils.strToDate("2024-09-03"));
	}
}
