/*
 * Declares what a web page host exposes to the logic behind it: history navigation, progress bar
 * and title control, starting activities, loading and reloading URLs and closing the page.
 */
package com.velrono.android.webview.handler;

import android.content.Intent;
import android.view.View;
import android.webkit.WebBackForwardList;

import java.util.Map;

public interface IWebViewUI {
    /**
     * Returns a boolean, so a caller can tell whether back navigation happened.
     */
    boolean goBack();

    void goForward();

    void showProgressBar(String title);

    void hideProgressBar();

    void setProgressBarVisible(boolean visible);

    void setTitle(String title, String url);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    WebBackForwardList copyBackForwardList();

    void loadUrl(String url);

    void refresh();

    void finishPage();

    void doCloseWv(String condition);

    boolean showWebProgress();

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    boolean isFragmentAdded();

    View getParentView();

    /**
     * Opens a velrono scheme URL with a request code and a wb value.
     */
    void openVelronoScheme(String url, int requestCode, String wb);
}
