/*
 * Converts timestamps between text forms (yyyyMMddHHmmss, HH:mm, seconds, epoch milliseconds) and
 * builds display strings or relative "time ago" labels from them. getCalendarByStr is the shared
 * parser: getLongMs turns its result into milliseconds, and getCurrentString2 and isExist build on
 * getLongMs. getTimeDes2 and getTimeDescForNew compute elapsed seconds and pass them to
 * getTimeDesc(long). isExist combines getLongMs with getCalendarBySimStr to test reminder times
 * against a window. Most parse failures are swallowed and become an empty string, 0 or null rather
 * than an exception.
 */
package com.quatetix.FileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	// 订阅时间格式化
	public static String SubscriptionDate(String timee) {
		// Characters 0-3 become the year, 4-5 the month and 6-7 the day, so input shorter than 8
		// characters throws StringIndexOutOfBoundsException.
		return timee.substring(0, 4) + "年" + timee.substring(4, 6) + "月"
				+ timee.substring(6, 8) + "日";
	}

	// 日期格式
	public static String formDate(String timeStr) {
		// Stays empty when parsing fails, because the catch block below is empty.
		String post_time = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date;
		try {
			date = sdf.parse(timeStr);

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			post_time = sdf2.format(date);
		} catch (Exception e) {

		}
		return post_time;
	}

	// 获取系统时间
	public static Calendar getCalendar() {
		// Holds the current instant in the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.getTime();
		return calendar;
	}

	// 将 HH:mm 格式的时间生成Calendar
	public static Calendar getCalendarBySimStr(String timeStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

		Date date = null;

		try {
			// Parsing "HH:mm" alone yields a Date on the epoch day, with only hour and minute set;
			// input in any other format leaves date null, and setTime below then throws.
			date = dateFormat.parse(timeStr);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		Calendar ca = Calendar.getInstance();
		ca.setTime(date);

		// Copies today's year, month and day onto the parsed time while keeping its hour and
		// minute, so "08:30" becomes today at 08:30.
		int year = TimeUtils.getCalendar().get(Calendar.YEAR);
		int month = TimeUtils.getCalendar().get(Calendar.MONTH);
		int day = TimeUtils.getCalendar().get(Calendar.DATE);

		ca.set(year, month, day);
		return ca;

	}

	// 将 yyyyMMddHHmmss 格式的时间转化成Date
	public static java.util.Date getCalendarByStr(String timeStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		Date date = null;
		try {
			// Returns null when the text does not match yyyyMMddHHmmss; callers such as getLongMs
			// check for that.
			date = dateFormat.parse(timeStr);

		} catch (ParseException e) {

			e.printStackTrace();
		}
		Calendar ca = Calendar.getInstance();
		if (date != null) {
			ca.setTime(date);
		}

		return date;
	}

	/**
	 * Produces the current local time as a 14-digit yyyyMMddHHmmss string, the same format the
	 * parsers here read.
	 */
	public static String getCurrentString() {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Calendar cal = Calendar.getInstance();
		Date d = cal.getTime();
		String date = simpleDateFormat.format(d);
		return date;

	}

	public static String getCurrentString2(String dataStr) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// format accepts the boxed long as epoch milliseconds; unparseable input gives 0, so the
		// epoch itself is formatted.
		String date = sdf.format(getLongMs(dataStr));
		return date;

	}

	// 时间转毫秒
	public static long getLongMs(String strTime) {
		Date mDate = getCalendarByStr(strTime);

		if (mDate != null) {
			return mDate.getTime();
		} else {
			// 0 marks unparseable input; isExist relies on this as "no lower bound".
			return 0;
		}

	}

	// 将yyyyMMddHHmmss 格式的时间转化为类似 微信未读消息的格式
	public static String getTimeDes2(String timeStr) {

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		long time = 0;

		try {

			// On failure time stays 0, so the elapsed value covers everything since the epoch and
			// getTimeDesc returns null.
			time = format.parse(timeStr).getTime();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return getTimeDesc((System.currentTimeMillis() - time) / 1000);

	}

	/**
	 * Despite the names, these count seconds: 60, 3600 and 86400.
	 */
	public static final long MIN_MILLION = 60L;
	public static final long HOUR_MILLION = 60L * 60L;
	public static final long DAY_MILLION = 24L * 60L * 60L;

	// 将秒数转换为描述，超过一天返回null
	public static String getTimeDesc(long secondTemp) {
		long seconds = secondTemp;
		long day = DAY_MILLION;
		long hour = HOUR_MILLION;
		long min = MIN_MILLION;
		long time = 0;
		String timeDesc = "";

		// Example: 59 gives "刚刚", 125 gives 125/60 = 2, so "2分钟前", 7200 gives "2小时前", and 86400 or
		// more gives null; negative (future) values also fall here and give "刚刚".
		if (seconds < min) {
			timeDesc = "刚刚";
			return timeDesc;
		} else if (seconds < hour) {
			time = seconds / min;
			timeDesc = "分钟前";
		} else if (seconds >= hour && seconds < day) {
			time = seconds / hour;
			timeDesc = "小时前";
		} else if (seconds >= day) {
			return null;
		}

		timeDesc = time + timeDesc;

		return timeDesc;
	}

	// 将秒数字符串转换为类似微信未读消息的格式
	public static String getTimeDesc(String time) {
		long seconds = 0;
		try {
			// Non-numeric text leaves seconds at 0, which yields "刚刚".
			seconds = Long.parseLong(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getTimeDesc(seconds);

	}

	// 将毫秒格式转换成 未读面板 类似微信的格式
	public static String getTimeDescForNew(String msTime) {

		// Unlike the String overload above, a non-numeric value throws NumberFormatException to
		// the caller.
		long time = Long.valueOf(msTime).longValue();

		long dTime = System.currentTimeMillis() - time;

		return getTimeDesc(dTime / 1000);

	}

	// 本地设置提醒时间 是否与当前时间和网络时间有交集
	public static boolean isExist(String netTime, ArrayList<String> time) {

		long ms = 0L;

		// The literal text "null" counts as absent; ms then stays 0, so any earlier reminder time
		// passes the lower bound.
		if (netTime != null && !netTime.equals("null")) {
			ms = getLongMs(netTime);
		}

		long curTime = System.currentTimeMillis();

		for (String str : time) {
			long tmpTime = getCalendarBySimStr(str).getTimeInMillis();
			// Same clock time one day earlier; DAY_MILLION is in seconds, so it is multiplied by
			// 1000.
			long yTime = tmpTime - DAY_MILLION * 1000L;

			// True when today's or yesterday's occurrence of a reminder falls strictly between the
			// network time and now; for example, with the network time at 22:00 yesterday and now
			// at 09:00, "08:00" today qualifies.
			if ((tmpTime < curTime && tmpTime > ms)
					|| (yTime < curTime && yTime > ms)) {
				return true;
			}
		}

		return false;

	}

	// 日期格式：yyyyMMddHHmmss 转换为 类似 09月25日 14:37
	public static String strToDate(String timeStr) {
		String post_time = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date;
		try {
			date = sdf.parse(timeStr);

			// Gives month, day and time, such as "09月25日 14:37"; failure leaves the empty string.
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");
			post_time = sdf2.format(date);
		} catch (Exception e) {

		}
		return post_time;
	}

}
