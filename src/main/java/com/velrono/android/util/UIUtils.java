/*
 * View helpers: API level and screen width checks, null-tolerant background and text colour
 * setters, text width measurement and clipboard copy.
 */
package com.velrono.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

/**
 * 界面相关的工具
 */
public class UIUtils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 设置背景：优先用已加载的 drawable，否则用资源 resId；两者都没有（resId 为 -1）时去掉背景
	 */
	@SuppressWarnings("deprecation")
	public static void setVelronoBackgroundDrawable(View view, Drawable drawable, int resId) {
		if (view == null) {
			return;
		}
		if (drawable != null) {
			view.setBackgroundDrawable(drawable);
		} else if (resId != -1 && resId != 0) {
			view.setBackgroundResource(resId);
		} else {
			view.setBackgroundDrawable(null);
		}
	}

	public static void setVelronoTextColor(TextView view, int color) {
		if (view != null) {
			view.setTextColor(color);
		}
	}

	/**
	 * 按文字的实际宽度返回 TextView 需要的像素宽度（不含 padding 以外的边距）
	 */
	public static int dynamicSetTextViewWidth(TextView view, String text) {
		if (view == null) {
			return 0;
		}
		float width = view.getPaint().measureText(text == null ? "" : text);
		// Rounds the text width up so fractions are not cut off, then adds padding, e.g. 40.3px of
		// text with 8px padding on each side gives 57.
		return (int) Math.ceil(width) + view.getPaddingLeft() + view.getPaddingRight();
	}

	/**
	 * 复制文字到剪贴板
	 */
	public static void textViewCopy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// getSystemService may return null; then nothing is copied.
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
		}
	}
}
