/*
 * Formats the app's corrected clock, VelronoUtils.getCurrentTimeMillis, into date and time strings
 * or numbers, using the device's default time zone.
 */
package com.velrono.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间的几种格式（以服务器校正后的时间为准）
 */
public class TimeUtil {

	/**
	 * @return 日期，如 20150601
	 */
	public static int getNowDate() {
		// yyyyMMdd stays within int range, e.g. 20150601.
		return Integer.parseInt(format("yyyyMMdd"));
	}

	/**
	 * @return 时:分，用于通知栏
	 */
	public static String getNowTimeStr() {
		return format("HH:mm");
	}

	/**
	 * @return 精确到小时，如 2015060114
	 */
	public static long getNowTimeyyyyMMDDHH() {
		// yyyyMMddHH has ten digits and can exceed int range, hence long.
		return Long.parseLong(format("yyyyMMddHH"));
	}

	private static String format(String pattern) {
		// A new SimpleDateFormat per call because instances are not thread-safe and these helpers
		// can be called from any thread.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(VelronoUtils.getCurrentTimeMillis()));
	}
}
