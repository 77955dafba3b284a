/*
 * A Runnable that, once the caller's delay has passed, logs a webview_timeout user event carrying
 * the URL it was built with.
 */
package com.velrono.android.webview.handler;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.manager.UserActLogCenter;

/**
 * 页面加载超时：页面开始加载后一段时间(由调用方postDelayed)还没有加载完时记录该地址
 */
public class ClientTimeOutTask implements Runnable {

	private final String url;

	public ClientTimeOutTask(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void run() {
		// Nothing is logged when there is no application context or when the URL is null or empty.
		if (VelronoApplication.instance == null || TextUtils.isEmpty(url)) {
			return;
		}
		UserActLogCenter.onEvent(VelronoApplication.instance, "webview_timeout", "url=" + url);
	}
}
