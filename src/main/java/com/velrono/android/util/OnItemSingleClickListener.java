/*
 * Debounces list item clicks: the final onItemClick forwards to the subclass's onItemSingleClick
 * only when more than 800 ms of uptime have passed since the previous click.
 */
package com.velrono.android.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class OnItemSingleClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 最小的时间间隔的点击间隔
	 */
	private static final long MIN_CLICK_INTERVAL = 800;

	private long mLastClickTime;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 获取当前开机到现在的时间
		long currentClickTime = SystemClock.uptimeMillis();
		// 计算2次点击的时间间隔
		long elapsedTime = currentClickTime - mLastClickTime;
		// 更改最后一次点击的时间
		mLastClickTime = currentClickTime;

		// 如果两次间隔时间小于MIN_CLICK_INTERVAL则不响应点击事件
		if (elapsedTime > MIN_CLICK_INTERVAL) {
			// Ignored clicks still reset the timer, e.g. with taps at 1000, 1500 and 2100 ms only
			// the first fires.
			onItemSingleClick(parent, view, position, id);
		}
	}

	public abstract  void onItemSingleClick(AdapterView<?> parent, View view, int position, long id);
}
