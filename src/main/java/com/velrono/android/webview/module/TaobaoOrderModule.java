package com.velrono.android.webview.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.webview.jsinterface.CatchTaobaoOrderInterface;

/**
 * Every callback but URL overriding does nothing and returns false.
 */
public class TaobaoOrderModule implements IWebViewModule {

    private Context context;

    public TaobaoOrderModule(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The interface is loaded and handed the URL only while an order URL rule is configured.
        if (VelronoApplication.taobaoOrderConfig.getOrderUrlInfoRule() != null) {
            // Loaded by class name through DynamicUtils; the cast expects that exact type back.
            CatchTaobaoOrderInterface jsInterface = (CatchTaobaoOrderInterface) DynamicUtils.loadClass(this.context, view, "com.velrono.android.webview.jsinterface.CatchTaobaoOrderInterface");
            jsInterface.catchAlipayUrl(url);
            // Returns false on both paths, so catching the URL never changes what this method
            // reports.
            return false;
        }
        return false;
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap icon) {
        return false;
    }

    @Override
    public boolean onPageFinished(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        return false;
    }

    @Override
    public boolean onLoadResource(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        return false;
    }
}
