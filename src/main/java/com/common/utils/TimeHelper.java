/*
 * Every formatter builds a new SimpleDateFormat in the default time zone, and the Calendar helpers
 * use the default zone too. Results therefore follow the device's zone, and any thread can call
 * these methods.
 */
package com.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats and parses the millisecond times the app stores and the server sends.
 */
public class TimeHelper {

	private static String format(String pattern, long time) {
		// A new instance per call, because a SimpleDateFormat is not thread-safe to share.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
	}

	/** "yyyy-MM-dd HH:mm", as messages show their time. */
	public static String parseDate(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** "yyyy-MM-dd HH:mm:ss", as the records show a reading's time. */
	public static String getDate(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/** "yyyyMMdd_HHmmss", safe in a file name. */
	public static String getDate_(long time) {
		return format("yyyyMMdd_HHmmss", time);
	}

	public static String getDateOnly(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** Day of the month of the time. */
	public static int getDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** Parses "yyyy-MM-dd HH:mm" (leading zeros optional); 0 when it cannot be read. */
	public static long getDateFromString(String time) {
		try {
			// Single-letter fields accept one or two digits, so both a padded and an unpadded
			// month or hour parse.
			return new SimpleDateFormat("yyyy-M-d H:m", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The same time one week earlier. */
	public static long getTimeOffsetWeek(long time) {
		return offset(time, Calendar.WEEK_OF_YEAR);
	}

	/** The same time one month earlier. */
	public static long getTimeOffsetMonth(long time) {
		return offset(time, Calendar.MONTH);
	}

	private static long offset(long time, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Calendar.add keeps the clock time and clamps the day: going one month back from day 31
		// lands on the last day of a shorter previous month. Going one week back is always 7
		// calendar days.
		calendar.add(field, -1);
		return calendar.getTimeInMillis();
	}
}
