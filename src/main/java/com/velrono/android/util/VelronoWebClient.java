/*
 * Bridges WebView callbacks to a WebViewManager. Navigation decisions and page start, finish and
 * error events are forwarded to it, and each event is also logged with addToMonitorList using a
 * timestamp from the server-adjusted clock in VelronoUtils. Every callback that touches the
 * manager, except shouldOverrideUrlLoading and onLoadResource, first checks isAdded, and
 * page-finished also needs the manager not destroyed. Starts and matching resource loads log their
 * time in the second slot with -1, finishes log it in the third slot with 1, and errors log 0 with
 * an error text.
 */
package com.velrono.android.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.android.webview.handler.WebViewManager;

public class VelronoWebClient extends WebViewClient {

    private WebViewManager mWebViewManager;// 浏览器管理类

    public VelronoWebClient(WebViewManager webViewManager) {
        this.mWebViewManager = webViewManager;
    }

    // 页面跳转处理事件
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mWebViewManager.shouldOverrideUrlLoading(view, url);
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base WebViewClient cancels the load on an SSL error, so the page is not shown; only
        // the error code is recorded here, with the current page URL.
        super.onReceivedSslError(view, handler, error);
        if (mWebViewManager.isAdded()) {
            mWebViewManager.addToMonitorList(view.getUrl(), String.valueOf(VelronoUtils.getCurrentTimeMillis()),
                    null, null, 0, String.valueOf(error.getPrimaryError()));

        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mWebViewManager.isAdded()) {
            mWebViewManager.onReceivedError(view, errorCode, description, failingUrl);
            // The error text is built as description plus code, e.g. "host lookup(-2)".
            mWebViewManager.addToMonitorList(failingUrl, String.valueOf(VelronoUtils.getCurrentTimeMillis()), null, null,
                    0, description + "(" + errorCode + ")");
        }
    }

    // 页面加载完成
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mWebViewManager.isAdded() && !mWebViewManager.isDestory()) {
            mWebViewManager.onPageFinished(view, url);
            mWebViewManager.addToMonitorList(url, null, String.valueOf(VelronoUtils.getCurrentTimeMillis()), null, 1,
                    null);

        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mWebViewManager.isAdded()) {
            mWebViewManager.onPageStarted(view, url);
            mWebViewManager.addToMonitorList(url, String.valueOf(VelronoUtils.getCurrentTimeMillis()), null, null, -1,
                    null);
        }

    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Always resends the form data without calling super, whose default does not resend.
        resend.sendToTarget();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        //需要监听的资源文件url为非空串
        if (!TextUtils.isEmpty(url)) {
            // Only three fixed URL prefixes are logged; the first must also pass
            // WebUtils.isImageUrl.
            if (url.startsWith("http://p.m.jd.com/ja.jsp") && WebUtils.isImageUrl(url)) {
                mWebViewManager.addToMonitorList(url, String.valueOf(VelronoUtils.getCurrentTimeMillis()), null, null, -1,
                        null);
            } else if (url.startsWith("http://stat.m.jd.com/stat/access.jpg")) {
                //data参数中含sale_ord_id字段时记录
                String urlData = UrlUtils.getParamsFromUrl(url).getParameter("data");
                // Logged only when the data parameter mentions sale_ord_id.
                if (!TextUtils.isEmpty(urlData) && urlData.contains("sale_ord_id")) {
                    mWebViewManager.addToMonitorList(url, String.valueOf(VelronoUtils.getCurrentTimeMillis()), null, null,
                            -1, null);
                }
            } else if (url.startsWith("http://tracker.yhd.com/tracker/newInfo.do")) {
                //w_url参数中带orderCode时记录
                String urlW = UrlUtils.getParamsFromUrl(url).getParameter("w_url");
                if (!TextUtils.isEmpty(urlW)) {
                    // The w_url parameter is itself parsed as a URL, and the load is logged only
                    // if that URL has a non-empty orderCode.
                    String orderCode = UrlUtils.getParamsFromUrl(urlW).getParameter("orderCode");
                    if (!TextUtils.isEmpty(orderCode)) {
                        mWebViewManager.addToMonitorList(url, String.valueOf(VelronoUtils.getCurrentTimeMillis()), null,
                                null, -1, null);
                    }
                }

            }
        }
    }

}
