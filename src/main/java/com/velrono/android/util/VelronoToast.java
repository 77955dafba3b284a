/*
 * Toast subclass whose static makeText methods only delegate to Toast.makeText, so they return a
 * plain Toast, not a VelronoToast.
 */
package com.velrono.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用内的 Toast，用法与 android.widget.Toast 相同
 */
public class VelronoToast extends Toast {

	public VelronoToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}
}
