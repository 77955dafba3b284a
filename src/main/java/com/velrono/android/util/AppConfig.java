/*
 * Reads the user's screen-lock switch from VelronoPerference under KEY_SCREEN_LOCK_ENABLE,
 * treating a missing value as off.
 */
package com.velrono.android.util;

import android.content.Context;

import com.velrono.android.io.VelronoPerference;

/**
 * 用户的应用设置
 */
public class AppConfig {

	// 锁屏功能开关（锁屏页设置），默认关闭
	public static final String KEY_SCREEN_LOCK_ENABLE = "screen_lock_enable";

	public static boolean isScreenLockEnable(Context context) {
		return VelronoPerference.getBoolean(context, KEY_SCREEN_LOCK_ENABLE, false);
	}
}
