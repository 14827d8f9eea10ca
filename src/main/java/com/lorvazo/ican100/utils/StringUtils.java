/*
 * Helpers for empty-string checks and for times in the yyyy-MM-dd HH:mm:ss form: the current time
 * as text, whether a timestamp falls today, and the difference between two formatted times in
 * seconds.
 */
package com.lorvazo.ican100.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串与时间工具
 */
public class StringUtils {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 给定的毫秒时间是否是今天
	 */
	public static boolean isToday(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Compares the date strings in the default time zone, so a time just after local midnight
		// counts as a new day.
		return sdf.format(new Date(millis)).equals(sdf.format(new Date()));
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurTimeStr() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/**
	 * 两个 yyyy-MM-dd HH:mm:ss 时间相差的秒数（end - start）
	 */
	public static long calDateDifferent(String start, String end) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		try {
			// For example, start 10:00:00 and end 10:01:30 on the same day give 90000 ms / 1000 =
			// 90. If start is after end, the result is negative.
			return (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparsable string returns 0, which cannot be told apart from two equal times.
			return 0;
		}
	}
}
