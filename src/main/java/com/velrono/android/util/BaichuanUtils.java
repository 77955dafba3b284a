/*
 * Routes in-app links whose path starts with /app/bc/ to the AlibabaSDKManager method named by the
 * rest of the path. The whole url is passed on, so each manager method reads its own query
 * parameters. A null url or activity, a path outside the prefix, or an action name not listed
 * below is ignored without any feedback to the page.
 */
package com.velrono.android.util;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.velrono.android.manager.AlibabaSDKManager;
import com.velrono.android.webview.handler.IWebViewUI;

/**
 * 百川（阿里交易 SDK）链接：VELRONO_SCHEME://.../app/bc/<动作>?参数，交给 AlibabaSDKManager 处理
 */
public class BaichuanUtils {

	public static final String PATH_PREFIX = "/app/bc/";

	public static void processBaicuanUrl(WebView webView, Activity activity, IWebViewUI webViewUI, String url) {
		if (url == null || activity == null) {
			return;
		}
		// getPath can return null for opaque or malformed uris; that case is treated as not
		// matching the prefix.
		String path = Uri.parse(url).getPath();
		if (path == null || !path.startsWith(PATH_PREFIX)) {
			return;
		}
		// The action is everything after the prefix, e.g. /app/bc/showCart gives "showCart". A
		// trailing slash or an extra segment such as /app/bc/showCart/x leaves a name that matches
		// no branch, so nothing runs.
		String action = path.substring(PATH_PREFIX.length());
		if ("showOrder".equals(action)) {
			AlibabaSDKManager.showOrder(webView, activity, url);
		} else if ("showTaokeOrder".equals(action)) {
			AlibabaSDKManager.showTaokeOrder(webView, activity, url);
		} else if ("addItem2Cart".equals(action)) {
			AlibabaSDKManager.addItem2Cart(webView, activity, url);
		} else if ("addTaoKeItem2Cart".equals(action)) {
			AlibabaSDKManager.addTaoKeItem2Cart(webView, activity, url);
		} else if ("showOrderWithSKU".equals(action)) {
			AlibabaSDKManager.showOrderWithSKU(webView, activity, url);
		} else if ("showTaoKeOrderWithSKU".equals(action)) {
			AlibabaSDKManager.showTaoKeOrderWithSKU(webView, activity, url);
		} else if ("showItemDetail".equals(action)) {
			AlibabaSDKManager.showItemDetail(webView, activity, url);
		} else if ("showTaokeItemDetailByOpenItemId".equals(action)) {
			AlibabaSDKManager.showTaokeItemDetailByOpenItemId(webView, activity, url);
		} else if ("showCart".equals(action)) {
			AlibabaSDKManager.showCart(webView, activity, url);
		} else if ("showPage".equals(action)) {
			AlibabaSDKManager.showPage(webView, activity, url);
		}
	}
}
