/*
 * Picks one IWebViewBusiness implementation by browser type and forwards each interface call to it
 * unchanged. Features that only BrowserThirdHandler has are reached through instanceof checks, and
 * other types get neutral defaults. The manager also keeps a destroyed flag, set by onDestroy
 * after the delegate is torn down and cleared by onStart.
 */
package com.velrono.android.webview.handler;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public class WebViewManager implements IWebViewBusiness {

	/**
	 * True from onDestroy until the next onStart; read through isDestory.
	 */
	private boolean mIsDestory;

	/**
	 * 对应下面几种handler
	 */
	public static final int BROWSER_TYPE_INNER = 0;
	public static final int BROWSER_TYPE_SIMPLE = 1;
	public static final int BROWSER_TYPE_OUTER = 2;
	public static final int BROWSER_TYPE_THIRD = 3;

	private IWebViewUI mIWebViewUI;
	/**
	 * 核心处理类
	 */

	private IWebViewBusiness mWebViewHandler;

	/**
	 * browserType must be one of the four BROWSER_TYPE constants. Any other value leaves
	 * mWebViewHandler null, and every delegated call then throws a NullPointerException.
	 */
	public WebViewManager(Context context, IWebViewUI IWebViewUI, int browserType) {
		mIWebViewUI = IWebViewUI;
		switch (browserType) {
		case BROWSER_TYPE_INNER:
			mWebViewHandler = new InnerWebViewHandler(context, mIWebViewUI);
			break;
		case BROWSER_TYPE_OUTER:
			mWebViewHandler = new OuterWebViewHandler(context, mIWebViewUI);
			break;
		case BROWSER_TYPE_SIMPLE:
			mWebViewHandler = new SimpleWebViewHandler(context, mIWebViewUI);
			break;
		case BROWSER_TYPE_THIRD:
			mWebViewHandler = new BrowserThirdHandler(context, mIWebViewUI);
			break;
		}

	}

	@Override
	public void initData(Intent intent) {
		mWebViewHandler.initData(intent);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return mWebViewHandler.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(final WebView view, String url) {
		mWebViewHandler.onPageStarted(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mWebViewHandler.onPageFinished(view, url);
	}

	@Override
	public void doWeixinLogin(WebView view, String cb, String cd, String code) {
		mWebViewHandler.doWeixinLogin(view, cb, cd, code);
	}

	@Override
	public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
		mWebViewHandler.onAuthorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mWebViewHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadUrl(String url) {
		mWebViewHandler.loadUrl(url);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mWebViewHandler.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		mWebViewHandler.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// The delegate is destroyed before the flag is set, so isDestory still reports false while
		// that teardown runs.
		mWebViewHandler.onDestroy();
		mIsDestory = true;
	}

	@Override
	public void onResume() {
		mWebViewHandler.onResume();
	}

	@Override
	public void onPause() {
		mWebViewHandler.onPause();
	}

	@Override
	public void addToMonitorList(String url, String startTime, String endTime,
	        String note, int state, String error) {
		mWebViewHandler.addToMonitorList(url, startTime, endTime, note, state,
		        error);
	}

	@Override
	public void addJavascriptInterface(WebView webView) {
		mWebViewHandler.addJavascriptInterface(webView);
	}

	@Override
	public void doBeforeFinish() {
		mWebViewHandler.doBeforeFinish();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
	        String description, String failingUrl) {
		mWebViewHandler.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
	        SslError error) {
		mWebViewHandler.onReceivedSslError(view, handler, error);
	}

	/**
	 * Other browser types get a RuleInfo built with both flags false.
	 */
	public BrowserThirdHandler.RuleInfo doGoshopTips(String url) {
		if (mWebViewHandler instanceof BrowserThirdHandler) {
			return ((BrowserThirdHandler) mWebViewHandler).doGoshopTips(url);
		}
		return new BrowserThirdHandler.RuleInfo(false, false);
	}

	/**
	 * Does nothing unless the delegate is the third-party handler.
	 */
	public void showGoshopPopUp() {
		if (mWebViewHandler instanceof BrowserThirdHandler) {
			((BrowserThirdHandler) mWebViewHandler).showGoshopPopUp();
		}
	}

	/**
	 * Passes pid, shopid and sellernick on only for the third-party handler; other types ignore
	 * the call.
	 */
	public void fetchData(String pid, String shopid, String sellernick) {
		if (mWebViewHandler instanceof BrowserThirdHandler) {
			((BrowserThirdHandler) mWebViewHandler)
			        .fetchData(pid, shopid, sellernick);
		}
	}

	/**
	 * Only the third-party handler can turn the rule off; every other type returns true.
	 */
	public boolean isNeedShowVelrono() {
		if (mWebViewHandler instanceof BrowserThirdHandler) {
			return ((BrowserThirdHandler) mWebViewHandler).needShowVelronoRule;
		}
		return true;
	}

	@Override
	public void loadUrl() {
		mWebViewHandler.loadUrl();
	}

	@Override
	public void onTitleClick() {
		mWebViewHandler.onTitleClick();
	}

	@Override
	public void startToDoGoshop(String matchUrl, short urlFrom) {
		mWebViewHandler.startToDoGoshop(matchUrl, urlFrom);
	}

	public boolean isDestory() {
		return mIsDestory;
	}

	/**
	 * Clears the destroyed flag, so a manager that is started again after onDestroy reports itself
	 * live.
	 */
	public void onStart() {
		mIsDestory = false;
	}

	/**
	 * Reports whether the UI's fragment is attached, as decided by the UI.
	 */
	public boolean isAdded() {
		return mIWebViewUI.isFragmentAdded();
	}
}
