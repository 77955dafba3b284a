package com.velrono.android.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * WebViewClient 事件的回调，返回 true 表示已处理
 */
public interface ClientListener {

	boolean shouldOverrideUrlLoading(WebView view, String url);

	boolean onPageStarted(WebView view, String url, Bitmap favicon);

	boolean onPageFinished(WebView view, String url);

	boolean onLoadResource(WebView view, String url);

	boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
