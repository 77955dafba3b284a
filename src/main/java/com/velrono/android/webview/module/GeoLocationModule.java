/*
 * Serves a page's request for the device location. A velrono-scheme URL with path
 * /app/dev/geolocation is swallowed, and a lookup is started through the shared
 * GeoLocationManager. The result goes back by running the page's named JavaScript callback. The
 * WebView is held only through a weak reference, so a pending lookup does not keep a closed page
 * alive. Every other URL and callback is left to the WebView.
 */
package com.velrono.android.webview.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velrono.android.manager.GeoLocationManager;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.lang.ref.WeakReference;

public class GeoLocationModule implements IWebViewModule {

    private Context context;
    /**
     * Replaced on each geolocation request, so a late callback writes to the most recently
     * requesting WebView, or to none once that one has been collected.
     */
    private WeakReference<WebView> mWebViewReference;

    public GeoLocationModule(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isOverrideUrl = false;
        if (Utils.isVelronoScheme(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if ("/app/dev/geolocation".equals(path)) {
                // Returning true stops the WebView from trying to load the custom-scheme URL
                // itself.
                isOverrideUrl = true;
                mWebViewReference = new WeakReference<>(view);
                final GeoLocationManager manager = GeoLocationManager.getInstance();
                // The listener is set on a singleton, so a newer request replaces the listener of
                // an older one that has not reported yet.
                manager.setOnGetGeoLocation(
                        new GeoLocationManager.OnGetGeoLocation() {
                            @Override
                            public void onGetGeoLocation(double lant, double lang) {
                                // Parameters are read from the original request URL captured by
                                // the closure, not from the page's current address.
                                Parameters paras = UrlUtils.getParamsFromUrl(url);
                                String cb = paras.getParameter("cb");
                                String cd = paras.getParameter("cd");
                                int result = 1;
                                // A coordinate of exactly 0 on either axis is reported as failure
                                // with result 0, though the numbers are still passed on.
                                if (lant == 0 || lang == 0) {
                                    result = 0;
                                }
                                // If cb is empty or fails the JS function name check, no script is
                                // run at all. Example: cb=onLoc, lat 31.2, lng 121.5 gives
                                // javascript:(function() {onLoc(1,31.2 , 121.5,X)})(), where X is
                                // what generateJsParamStr makes from cd.
                                if (!TextUtils.isEmpty(cb) && WebUtils.isJsFunctionName(cb)) {
                                    String script = "javascript:(function() {" + cb + "(" + result + "," + lant + " , " + lang + "," + Utils.generateJsParamStr(cd) + ")";
                                    script += "})()";
                                    WebView webview = mWebViewReference.get();
                                    // The page may be gone by the time the location arrives; in
                                    // that case the result is dropped.
                                    if (webview != null) {
                                        webview.loadUrl(script);
                                    }
                                }
                            }

                        }
                ).startLocation();
            }
        }
        return isOverrideUrl;
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        return false;
    }

    @Override
    public boolean onPageFinished(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    @Override
    public boolean onLoadResource(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        return false;
    }

}
