/*
 * Launches one of two ad-wall activities through start(), which does nothing at all while
 * VelronoConfig.removeAdwall is set, so both entry points honour the same switch.
 */
package com.velrono.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenreren.GaoDuanNativeActivity;
import com.velrono.android.activity.DLNativeActivity;

/**
 * 积分墙入口（站内协议 adwall_dianle / adwall_dow）
 */
public class AdWallUtils {

	/**
	 * 点乐积分墙
	 */
	public static void showDianle(Context context) {
		start(context, new Intent(context, DLNativeActivity.class));
	}

	/**
	 * 多盟积分墙
	 */
	public static void showDomob(Context context) {
		start(context, new Intent(context, GaoDuanNativeActivity.class));
	}

	private static void start(Context context, Intent intent) {
		if (VelronoConfig.removeAdwall) {
			return;
		}
		// Starting an activity from a context that is not an Activity, such as the application or
		// a service, needs FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
