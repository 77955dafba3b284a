/*
 * Installs itself once as the process-wide default handler for uncaught exceptions. It keeps the
 * handler it replaced. On a crash it logs the stack, sends it as an error report, and then always
 * hands the exception on to the handler it replaced. init must run before a crash for anything to
 * be reported.
 */
package com.velrono.android.application;

import android.content.Context;

import com.velrono.android.exlibs.UMengAnalyticsHelper;
import com.velrono.android.util.VelronoLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常的处理：记下异常(日志和统计的错误报告)后交给原来的处理器
 */
public class CrashException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashException";

	private static CrashException sInstance;

	/**
	 * Holds the application context when one exists, so the singleton does not keep an Activity
	 * alive.
	 */
	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashException() {
	}

	public static synchronized CrashException getInstance() {
		if (sInstance == null) {
			sInstance = new CrashException();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The check makes a second init harmless. Without it the handler would save itself as the
		// previous handler and call itself forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			String stack = writer.toString();
			VelronoLog.e(TAG, "uncaught exception in " + thread.getName(), ex);
			if (mContext != null) {
				// The report carries a "CRASH||" prefix followed by the whole stack trace as text.
				UMengAnalyticsHelper.reportError(mContext, "CRASH||" + stack);
			}
		} catch (Throwable t) {
			// 记录失败时也要交给原来的处理器
		}
		// Passing the exception on lets the previous handler end the process as usual. With no
		// previous handler, this method simply returns.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
