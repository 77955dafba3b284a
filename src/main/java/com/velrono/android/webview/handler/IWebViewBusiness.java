/*
 * Declares the callbacks that a web page host forwards to the object behind it. These cover URL
 * interception, page start, finish and error events, SSL errors, JavaScript bridge setup, intent
 * data, activity results and lifecycle, title clicks, monitoring records, WeChat login and cleanup
 * before finishing.
 */
package com.velrono.android.webview.handler;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface IWebViewBusiness {
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPageStarted(WebView webView, String url);

    void loadUrl(String url);

    void loadUrl();

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

    /**
     * The source string and short stype are passed through as given; this interface sets no
     * meaning or range for them.
     */
    void startToDoGoshop(String source, short stype);

    void addJavascriptInterface(WebView webview);

    void initData(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAuthorizeCallBack(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstance);

    void onDestroy();

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onTitleClick();

    void addToMonitorList(String title, String description, String message, String url, int status, String tag);

    void doWeixinLogin(WebView webView, String appId, String url, String title);

    void doBeforeFinish();
}
