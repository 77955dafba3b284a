/*
 * Callbacks a side-browser view receives when its WebView starts and finishes loading a page.
 */
package com.velrono.android.webview.handler;

import android.webkit.WebView;

/**
 * 侧边浏览器界面：页面开始和结束加载时由OuterWebViewHandler通知
 */
public interface ISlideBrowserUI {

	void onPageStarted(WebView view, String url);

	void onPageFinished(WebView view, String url);
}
