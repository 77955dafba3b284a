/*
 * Detects a SmartBar by calling a static hasSmartBar method on Build through reflection, with a
 * device-name check as fallback.
 */
package com.velrono.android.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 魅族手机相关
 */
public class MeizuUtils {

	/**
	 * 是否有 SmartBar（魅族系统在 Build 上提供 hasSmartBar()，老机型按型号判断）
	 */
	public static boolean hasSmartBar() {
		try {
			Method method = Build.class.getMethod("hasSmartBar");
			// If the method is missing, not static or not returning Boolean, the exception is
			// swallowed and the Build.DEVICE check below decides.
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
		}
		if ("mx2".equals(Build.DEVICE)) {
			return true;
		}
		return false;
	}
}
