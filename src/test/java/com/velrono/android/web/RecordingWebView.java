/*
 * As a Robolectric shadow of WebView, it appends each loadUrl argument to a per-view list before
 * the stock shadow handles it. loads(web) returns that list, and it throws ClassCastException if
 * this shadow is not the one installed.
 */
package com.velrono.android.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps every URL a page view is asked to load (pages and the JavaScript run in them), in order. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    private final List<String> loads = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loads.add(url);
        super.loadUrl(url);
    }

    public static List<String> loads(WebView web) {
        return ((RecordingWebView) Shadow.extract(web)).loads;
    }
}
