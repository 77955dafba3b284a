/*
 * Hooks a web view module implements, one per page event: URL override, page start and finish,
 * resource load, load error and SSL error. Each hook answers with a boolean.
 */
package com.velrono.android.webview.module;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * 浏览器的功能模块，由BaseWebViewHandler在WebViewClient的各个回调中依次调用。
 * 返回true表示模块已处理(shouldOverrideUrlLoading中为不再加载该地址)。
 */
public interface IWebViewModule {

	boolean shouldOverrideUrlLoading(WebView view, String url);

	boolean onPageStarted(WebView view, String url, Bitmap favicon);

	boolean onPageFinished(WebView view, String url);

	boolean onLoadResource(WebView view, String url);

	boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
