/*
 * A web view fragment that builds a fresh WebView on each initData call, adds it as the first
 * child of VelronoWebviewContainer and loads the page through a WebViewManager created in
 * onCreate. Each loadUrl records lastUriInside, which closeOutPage later uses to run a page action
 * and, for a goshop page with no history, to trigger back on the host. The title-bar buttons map
 * to back, refresh and close, and back walks the WebView history before finishing the host.
 * Out-browser requests are passed up only when the host is a SuperVelronoBrowserActivity.
 */
package com.velrono.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.VelronoWebClient;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.VelronoWebviewContainer;
import com.velrono.android.webview.handler.IInnerBrowser;
import com.velrono.android.webview.handler.WebViewManager;

import java.util.Map;

public class SuperVelronoFragmentWebview extends BaseFragmentWebview implements
        View.OnClickListener, IInnerBrowser {

    private View rootView;
    private VelronoWebviewContainer rootWebView;

    private ImageView iv_right, iv_left;
    private TextView tv_close_browser;
    private TextView titleTxt;
    private View lyTitleBar;

    /**
     * The last URL given to either loadUrl overload; closeOutPage reads it.
     */
    public String lastUriInside;

    /**
     * 内部WebView
     */
    private WebView insideWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager has to exist before initData, which calls its loadUrl.
        mWebViewManager = new WebViewManager(getActivity(), this, 0);
        mWebViewManager.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so attributes on the layout's root that depend on a parent
        // are not applied.
        rootView = inflater.inflate(R.layout.webview_style_inner, null);
        rootWebView = (VelronoWebviewContainer) rootView.findViewById(R.id.webviewContainer);
        lyTitleBar = rootView.findViewById(R.id.lyTitleBar);
        titleTxt = ((TextView) rootView.findViewById(R.id.tv_title));
        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        tv_close_browser = (TextView) rootView.findViewById(R.id.tv_close_browser);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_close_browser.setOnClickListener(this);
        return rootView;

    }

    /**
     * 清理并销毁内部WebView。
     */
    @Override
    public void onDestroy() {
        rootWebView.removeAllViews();
        if (insideWebView != null) {
            insideWebView.destroy();
            insideWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // Each call replaces the previous WebView: the old one is detached and destroyed before a
        // new one is built.
        if (insideWebView != null) {
            rootWebView.removeView(insideWebView);
            insideWebView.destroy();
        }
        insideWebView = getNewWebView(webViewBean);
        // Picks the user agent. In-app pages that are not goshop links get the app's own agent;
        // other pages with getIsWap() 0 get a fixed desktop browser agent; the rest keep the
        // WebView's current agent.
        if (WebUtils.isInsidePage(webViewBean.getTargetUrl())
                && !WebUtils.isGoshop(webViewBean.getTargetUrl())) {
            insideWebView.getSettings().setUserAgentString(NetworkUtils.getVelronoUserAgent());
        } else if (webViewBean.getIsWap() == 0) {
            insideWebView
                    .getSettings()
                    .setUserAgentString(
                            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)");
        } else {
            insideWebView.getSettings().setUserAgentString(insideWebView.getSettings().getUserAgentString());
        }
        // The bean has to point at the new WebView, because goBack and refresh read the WebView
        // from the bean.
        webViewBean.setWebView(insideWebView);
        // Index 0 places it beneath the container's other children, and -1, -1 means MATCH_PARENT
        // in both directions.
        rootWebView.addView(insideWebView, 0, new RelativeLayout.LayoutParams(-1, -1));
        mWebViewManager.loadUrl();
    }

    @Override
    protected void setActionBarTitle(String title, String subTitle) {
        super.setActionBarTitle(title, subTitle);
        // Skips the update when the fragment is detached or there is no title.
        if (isAdded() && title != null) {
            titleTxt.setText(title + "");
        }
    }

    @TargetApi(11)
    private WebView getNewWebView(WebViewBean webBean) {
        // Built in this order: the shared settings, the manager's JavaScript interface, a client
        // that routes page events to the manager, and then the chrome client, whose failure is
        // ignored.
        WebView mWebView = WebUtils.getCommonWebView(mContext);
        mWebViewManager.addJavascriptInterface(mWebView);
        mWebView.setWebViewClient(new VelronoWebClient(mWebViewManager));
        try {
            mWebView.setWebChromeClient(new VelronoWebChrome());
        } catch (Exception e) {
            // ignore
        }
        return mWebView;
    }

    @Override
    public boolean goBack() {

        // True only when the WebView had history and stepped back once. A null bean or an empty
        // history gives false, which lets onBackPressed decide whether to finish.
        boolean didGoBack = false;
        if (webViewBean != null) {
            WebView mWebView = webViewBean.getWebView();

            if (mWebView.canGoBack()) {
                UserActLogCenter.onEvent(getActivity(), "webview_back");
                mWebView.goBack();
                didGoBack = true;
            }
        }
        return didGoBack;
    }

    /**
     * 加载URL
     *
     * @param url     URL
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        lastUriInside = url;
    }

    @Override
    public void loadUrl(String url, Map<String, String> exHeaders) {
        super.loadUrl(url, exHeaders);
        lastUriInside = url;
    }

    /**
     * Resets the bean's taobao id to 0 and its former URL to empty, points the bean at the current
     * WebView and runs the page action for lastUriInside.
     */
    public void closeOutPage() {
        webViewBean.setTaobaoId(0L);
        webViewBean.setFormerUrl("");
        webViewBean.setWebView(insideWebView);
        WebUtils.doWebPageAction(mContext, insideWebView, lastUriInside);
        // For a goshop page, an empty back-forward list means there is nothing to return to, so
        // the host's back handling runs.
        if (insideWebView != null && !TextUtils.isEmpty(lastUriInside) && WebUtils.isGoshop(lastUriInside)) {
            WebBackForwardList currentList = insideWebView.copyBackForwardList();
            int currentSize = currentList.getSize();
            if (currentSize == 0) {
                ((Activity) mContext).onBackPressed();
            }
        }
    }

    @Override
    public void refresh() {
        if (webViewBean != null) {
            WebView mWebView = webViewBean.getWebView();
            // Reloads whichever WebView the bean holds, which is the one initData set.
            mWebView.reload();
        }
    }

    @Override
    public void finishPage() {
        UserActLogCenter.onEvent(getActivity(), "webview_close");
        closeOutPage();
    }

    @Override
    public boolean showWebProgress() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // With no history left, the activity finishes when noBack is 0, or when noBack is nonzero
        // and noNav is 0. Otherwise back does nothing. Finishing only happens inside
        // SuperVelronoBrowserActivity.
        if (!goBack()) {
            if (noBack == 0) {
                if (VelronoUtils.isSameClass(mContext, SuperVelronoBrowserActivity.class)) {
                    ((Activity) mContext).finish();
                }
            } else {
                if (noNav == 0) {
                    if (VelronoUtils.isSameClass(mContext, SuperVelronoBrowserActivity.class)) {
                        ((Activity) mContext).finish();
                    }
                }
            }
        }
    }

    @Override
    public void setTitlebarVisible(final boolean visable) {
        if (lyTitleBar != null) {
            if (visable) {
                lyTitleBar.setVisibility(View.VISIBLE);
            } else {
                // GONE, so the hidden title bar takes up no space.
                lyTitleBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_left) {
            // The left icon acts as back and the right icon reloads.
            onBackPressed();
        } else if (i == R.id.iv_right) {
            refresh();
        } else if (i == R.id.tv_close_browser) {
            // The close button finishes the host only when it is SuperVelronoBrowserActivity.
            if (VelronoUtils.isSameClass(mContext, SuperVelronoBrowserActivity.class)) {
                ((Activity) mContext).finish();
            }
        }
    }

    @Override
    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            // Uses the is_loading string as the progress message.
            showProgressBar(getString(R.string.is_loading));
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onOutBrowserClose() {
        closeOutPage();
    }

    @Override
    public void onOutBrowserOpen() {

    }

    /**
     * Forwarded only when hosted by SuperVelronoBrowserActivity; any other host ignores the request.
     */
    @Override
    public void openOutBrowser(Bundle bundle) {
        if (mContext instanceof SuperVelronoBrowserActivity) {
            ((SuperVelronoBrowserActivity) mContext).openOutBrowser(bundle);
        }
    }

    @Override
    public void closeOutBrowser() {
        // Uses the same host check as openOutBrowser; any other host ignores the request.
        if (mContext instanceof SuperVelronoBrowserActivity) {
            ((SuperVelronoBrowserActivity) mContext).closeOutBrowser();
        }
    }
}
