/*
 * Static wrappers over android.util.Log; each one passes the message through String.valueOf, so a
 * null message is logged as the text "null" instead of reaching Log as null.
 */
package com.velrono.android.util;

import android.util.Log;

/**
 * 日志输出，统一走 android.util.Log
 */
public class VelronoLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
