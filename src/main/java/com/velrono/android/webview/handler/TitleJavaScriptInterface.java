/*
 * Keeps the title a page's script passes to getTitle and hands it out through getHtmlTitle, except
 * when the bean carries its own full title, which always takes precedence.
 */
package com.velrono.android.webview.handler;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.velrono.android.bean.WebViewBean;

/**
 * 网页标题的JS接口(window.HTMLTITLE.getTitle(document.title))：记下当前页面的标题，
 * 页面没有指定标题(webViewBean的fullTitle为空)时作为页面的标题
 */
public class TitleJavaScriptInterface {

	private final WebViewBean webViewBean;

	private volatile String htmlTitle;

	public TitleJavaScriptInterface(WebViewBean webViewBean) {
		this.webViewBean = webViewBean;
	}

	@JavascriptInterface
	public void getTitle(String title) {
		// JavaScript bridge calls arrive on a background thread, not the main thread, so the field
		// is volatile and getHtmlTitle always sees the latest value.
		htmlTitle = title;
	}

	/**
	 * 最近一次页面的标题：页面指定了标题时用指定的
	 */
	public String getHtmlTitle() {
		if (webViewBean != null && !TextUtils.isEmpty(webViewBean.getFullTitle())) {
			return webViewBean.getFullTitle();
		}
		return htmlTitle;
	}
}
