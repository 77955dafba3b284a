/*
 * Hosts a WebView inside a container view, with an optional inner title bar and bottom bar whose
 * buttons go back, go forward, refresh, close or hide the side browser. onCreate builds a
 * WebViewManager that calls back into this fragment as its ISlideBrowserUI. initData swaps in a
 * freshly configured WebView, stores it on webViewBean and asks the manager to load.
 * onPageFinished then updates the back and forward icons. initData reads views found in
 * onCreateView, so onCreateView must run before it.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.fragment.IFragmentListener;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.VelronoWebClient;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.VelronoWebviewContainer;
import com.velrono.android.view.TangFontTextView;
import com.velrono.android.webview.handler.ISlideBrowserUI;
import com.velrono.android.webview.handler.WebViewManager;

public class FragmentWebView extends BaseFragmentWebview implements View.OnClickListener , ISlideBrowserUI{
    protected TangFontTextView mTvTitleInner;
    protected TangFontTextView mTvCloseInner;
    protected ImageView mIvBackInner;
    protected ImageView mIvForwardInner;
    protected ImageView mIvRefreshInner;
    // browser title
    protected View mViewTitleInner;
    protected View mViewBottomInner;
    protected View mBackView;
    private WebView mCommonWebView;
    private VelronoWebviewContainer rootWebView;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager gets the hosting activity and this fragment as its UI callback; the literal
        // 2 is passed on as is.
        mWebViewManager = new WebViewManager(getActivity(), this ,  2);
        mWebViewManager.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's own layout attributes are not applied to the
        // returned view.
        View rootView = inflater.inflate(R.layout.webview_style1, null);
     rootWebView = (VelronoWebviewContainer) rootView.findViewById(R.id.webviewContainer);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mTvTitleInner = (TangFontTextView) rootView.findViewById(R.id.tv_title_inner);
        mTvCloseInner = (TangFontTextView) rootView.findViewById(R.id.tv_close);
        mIvBackInner = (ImageView) rootView.findViewById(R.id.iv_go_back);
        mIvForwardInner = (ImageView) rootView.findViewById(R.id.iv_go_forward);
        mIvRefreshInner = (ImageView) rootView.findViewById(R.id.iv_go_refresh);

        mViewTitleInner = rootView.findViewById(R.id.titlelayout_inner);
        mViewBottomInner = rootView.findViewById(R.id.bottom_layout);
        mBackView = rootView.findViewById(R.id.back_view);
        mTvCloseInner.setOnClickListener(this);
        mIvBackInner.setOnClickListener(this);
        mIvForwardInner.setOnClickListener(this);
        mIvRefreshInner.setOnClickListener(this);
        // Setting a listener also makes the view clickable, so taps on the title and bottom bar
        // are consumed even though onClick has no branch for them.
        mTvTitleInner.setOnClickListener(this);
        mViewBottomInner.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // style and webViewBean are inherited fields read after super.initData. Style 1 shows both
        // bars and routes title updates to the inner title view. Any other value hides both bars.
        if (1 == style) {
            mViewTitleInner.setVisibility(View.VISIBLE);
            mViewBottomInner.setVisibility(View.VISIBLE);
            mIFragmentListener = new IFragmentListener() {

                @Override
                public void updateTitle(String title, String subTitle) {
                    mTvTitleInner.setText(title);
                }

                @Override
                public void onRefresh() {

                }

                @Override
                public void onClickEvent() {

                }

                @Override
                public void finishActivity() {

                }
            };

        } else {
            mViewTitleInner.setVisibility(View.GONE);
            mViewBottomInner.setVisibility(View.GONE);
        }
        // When initData runs again, the previous WebView is detached from the container before
        // destroy() is called on it.
        if (mCommonWebView != null) {
            rootWebView.removeView(mCommonWebView);
            mCommonWebView.destroy();
        }
        mCommonWebView = getNewWebView(webViewBean);
        // An isWap of 0 selects the fixed user-agent string below. Any other value writes back the
        // WebView's current user agent, leaving it unchanged.
        if (webViewBean.getIsWap() == 0) {
            mCommonWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)");
        } else {
            mCommonWebView.getSettings().setUserAgentString(mCommonWebView.getSettings().getUserAgentString());
        }
        webViewBean.setWebView(mCommonWebView);
        // Index 0 makes the WebView the first child, so the container's later children draw on top
        // of it.
        rootWebView.addView(mCommonWebView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The load time is stamped on the bean just before the manager starts loading.
        webViewBean.setTime(VelronoUtils.getCurrentTimeMillis());
        mWebViewManager.loadUrl();

    }


    /**
     * Builds a WebView wired to mWebViewManager for its JavaScript interface and page client, and
     * clears the bean's load flag. If setting the chrome client throws, the exception is swallowed
     * and the WebView is still returned.
     */
    private WebView getNewWebView(WebViewBean webBean) {
        WebView mWebView = WebUtils.getCommonWebView(mContext);
        webBean.setLoadFunFlag(false);
        mWebViewManager.addJavascriptInterface(mWebView);
        mWebView.setWebViewClient(new VelronoWebClient(mWebViewManager));
        try {
            mWebView.setWebChromeClient(new BaseFragmentWebview.VelronoWebChrome());
        } catch (Exception e) {
        }
        return mWebView;
    }

    @Override
    public void onDestroy() {
        // The container is emptied first, then the bean's WebView has its history cleared, before
        // the base teardown runs.
        rootWebView.removeAllViews();
        webViewBean.getWebView().clearHistory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity. Close finishes the side browser, while the back
        // view only hides it.
        if (v == mIvBackInner) {
            goBack();
        } else if (v == mIvForwardInner) {
            goForward();
        } else if (v == mIvRefreshInner) {
            refresh();
        } else if (v == mTvCloseInner) {
            ((BaseSherlockActivity) getActivity()).finishSideBrowser();
        } else if (v == mBackView) {
            ((BaseSherlockActivity) getActivity()).hideSideBrowser();
        }
    }

    @Override
    public boolean goBack() {
        // The bean's id is reset to 0 only when the base class actually navigated back.
        if (super.goBack()) {
            if (webViewBean.getTaobaoId() != 0) {
                webViewBean.setTaobaoId(0);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void finishPage() {
        UserActLogCenter.onEvent(getActivity(), "webview_close");
        // Logs the close event, but finishes only when the context is an EmbededBrowser. The -1
        // enter animation is paired with the slide-out exit animation.
        if (VelronoUtils.isSameClass(mContext, EmbededBrowser.class)) {
            ((Activity) mContext).finish();
            ((Activity) mContext).overridePendingTransition(-1, R.anim.browser_out_from_top);
        }

    }

    @Override
    protected void setActionBarTitle(String title, String subTitle) {
        super.setActionBarTitle(title, subTitle);
        // isAdded keeps the inner title view from being touched while the fragment is not attached
        // to an activity.
        if (isAdded() && title != null) {
            mTvTitleInner.setText(title);

        }
    }

    @Override
    public void onBackPressed() {
        // With no history left, the activity is finished only if it is a BrowserThridActivity and
        // either noBack or noNav is 0. For example, noBack=1 and noNav=1 does nothing, and
        // noBack=1 with noNav=0 finishes.
        if (!goBack()) {// 如果没有上一页
            if (noBack == 0) {// 是否隐藏返回键
                if (VelronoUtils.isSameClass(mContext, BrowserThridActivity.class)) {// 是不是ThridPartyActivity
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(-1,
                            R.anim.browser_out_from_top);
                }
            } else {
                if (noNav == 0) {// 是不是显示右上角按钮的标题
                    if (VelronoUtils.isSameClass(mContext, BrowserThridActivity.class)) {// 是不是ThridPartyActivity
                        ((Activity) mContext).finish();
                        ((Activity) mContext).overridePendingTransition(-1,
                                R.anim.browser_out_from_top);
                    }
                }
            }
        }
    }


    @Override
    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitlebarVisible(boolean visable) {
        // Null-checked because the manager may call this before onCreateView has found the view.
        if (mViewTitleInner != null) {
            if (visable) {
                mViewTitleInner.setVisibility(View.VISIBLE);
            } else {
                mViewTitleInner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // The selected state of the back and forward icons mirrors whether the bean's WebView can
        // move in each direction once a page finishes.
        if (webViewBean.getWebView().canGoBack()) {
            mIvBackInner.setSelected(true);
        } else {
            mIvBackInner.setSelected(false);
        }

        if (webViewBean.getWebView().canGoForward()) {
            mIvForwardInner.setSelected(true);
        } else {
            mIvForwardInner.setSelected(false);
        }
    }

    @Override
    public boolean showWebProgress() {
        return true;
    }
}
