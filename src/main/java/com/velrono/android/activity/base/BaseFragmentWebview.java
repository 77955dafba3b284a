/*
 * Provides the shared web-view fragment: initData turns the launch arguments into navigation
 * flags, a UrlBean and a WebViewBean. Lifecycle callbacks, activity results and login callbacks
 * are forwarded to mWebViewManager, which subclasses must supply. Loading, reload, back and
 * forward act on the WebView held in webViewBean and do nothing while it is null. The inner
 * VelronoWebChrome drives the progress bar through processHandler, applies the first non-empty
 * page title when BaseWebViewHandler.controllerTitleFlag is set, and answers storage and location
 * prompts. Titles are cached so that a fragment becoming visible again restores them.
 */
package com.velrono.android.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UrlBean;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.bean.event.WebViewEvent;
import com.velrono.android.manager.EventBusManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.BaichuanUtils;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.webview.handler.BaseWebViewHandler;
import com.velrono.android.webview.handler.IWebViewUI;
import com.velrono.android.webview.handler.UrlBusiness;
import com.velrono.android.webview.handler.WebViewManager;

import java.util.Map;

public abstract class BaseFragmentWebview extends BaseFragment implements IWebViewUI {

    public static final int BROWSER_TYPE_NORMAL = 0;

    public static final int BROWSER_TYPE_SIDE = 1;

    public static final int WHAT_TITLE_HANDLER = 0;

    public static final int WHAT_JS_DELAY = 1;

    public static final int WHAT_REMOVE_PROGRESS = 4;

    public static final int WHAT_SHOW_PROGRESS = 3;

    public static final int WHAT_ERROR_PAGE = 5;

    public static final int WHAT_DO_GOSHOP = 6;

    public static final int WHAT_GET_VELRONO = 7;

    public static final int WHAT_GET_VELRONO_NO_ID = 9;

    public static final int WHAT_ERROR = 10;

    public static final int WHAT_HEIGHT_JS_DELAY = 11;

    public static final int WHAT_HEIGHT_UPDATE = 12;

    public static final int WHAT_CART_CHECK = 14;

    public static final int WHAT_CART_UNCHECK = 15;

    public static final int WHAT_SCRATCH_ORDER = 16;

    public static final int WHAT_DO_ORDER_RESULT_ACTION = 17;

    public static final int REQUEST_CODE_GOURL_LOGIN = 102;

    public static final int REQUEST_CODE_GOSHOP_LOGIN = 103;

    /**
     * 淘宝客单品链接
     */
    public static final String TAOBAO_ITEM_URL = "http://a.m.taobao.com/i%1s.htm";

    /**
     * 桌面版浏览器ua
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)";

    /**
     * js通信 JS回调参数
     */
    public static final String PARAM_JS = "param_js";
    public static final String PARAM_UD = "param_ud";

    public int height;

    public static final String EXTRA_ORDER_INFO = "order_info";
    public static final String EXTRA_IFANLI = "ifanli_data";

    protected WebViewManager mWebViewManager;

    public Context mContext;

    public WebViewBean webViewBean = new WebViewBean();
    public UrlBean urlBean = new UrlBean();

    protected final int MIN_PAGE_SIZE = 3000;

    protected final short TYPE_POST = 1;

    protected final short TYPE_GET = 2;

    public boolean thsFlag;

    public String alt;

    public int style;

    /** 是否隐藏导航栏 **/
    protected int noNav;

    /**是否隐藏回退按钮**/
    protected int noBack;

    private String tempTitle;// 标题
    private String tempSubTitle;// 子标题

    public final static String M_USER_AGENT = "Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";

    public static final int CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE = 1000;

    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 10000;

    protected ProgressBar mProgress;

    /**
     * Bound to the thread that constructs the fragment; hideProgressRunnable compares the current
     * thread with this handler's looper thread, and onDestroy clears all of its pending callbacks.
     */
    protected Handler processHandler = new Handler();

    protected Runnable hideProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // Only logs when run off the handler's thread; the visibility change below still
            // happens.
            if (Thread.currentThread() != processHandler.getLooper().getThread()) {
                VelronoLog.e("BaseFragmentWebview", "wrong thread!!!, this thread is not UI thread");
            }
            mProgress.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext is the host activity; VelronoWebChrome skips progress updates while it is null.
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragment arguments are turned back into an Intent so initData can read the same extra
        // keys that an activity launch carries.
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        initData(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reapplies the title and subtitle last cached by setActionBarTitle whenever the fragment
        // becomes visible.
        if (isVisibleToUser) {// 恢复缓存的标题
            setActionBarTitle(tempTitle, tempSubTitle);
        }
    }

    public void initData(Intent intent) {
        // mWebViewManager is never assigned in this class, so a subclass must create it before
        // onActivityCreated calls this method, or this line throws.
        mWebViewManager.initData(intent);

        String origUrl = intent.getStringExtra(BaseBrowserActivity.PARAM_URL);
        String lc = intent.getStringExtra(BaseBrowserActivity.PARAM_LC);
        // Missing numeric extras default to 0, so pid and defaultUid become 0, while a page
        // without an explicit isWap extra is treated as wap (1).
        long pid = intent.getLongExtra(BaseBrowserActivity.PARAM_NUM_ID, 0L);
        String shopId = intent.getStringExtra(BaseBrowserActivity.PARAM_SHOP_ID);

        String fullTitle = intent.getStringExtra(BaseBrowserActivity.PARAM_TITLE);
        String mVelrono = intent.getStringExtra(BaseBrowserActivity.PARAM_VELRONO);
        int noloading = intent.getIntExtra(BaseBrowserActivity.NOLOADING, 0);
        int defaultUid = intent.getIntExtra(BaseBrowserActivity.PARAM_DEF_ID, 0);

        /* 是否是wap网页 */
        int isWap = intent.getIntExtra(BaseBrowserActivity.PARAM_IS_WAP, 1);

        style = intent.getIntExtra(BaseBrowserActivity.PARAM_STYLE, 0);
        /**
         * 如果是有导航栏的，默认是显示返回键 如果没有导航栏，默认不显示返回键
         */
        noNav = intent.getIntExtra(BaseBrowserActivity.PARAM_NONAV, 0);
        // The back-button default follows the nav bar: with any non-zero nonav and no noback
        // extra, noBack becomes 1; with nonav 0 it becomes 0. An explicit noback extra overrides
        // either default.
        if (noNav != 0) {
            setTitlebarVisible(false);
            noBack = intent.getIntExtra(BaseBrowserActivity.PARAM_NOBACK, 1);
        } else {
            setTitlebarVisible(true);
            noBack = intent.getIntExtra(BaseBrowserActivity.PARAM_NOBACK, 0);
        }

        int ths = intent.getIntExtra(BaseBrowserActivity.PARAM_THS, 0);
        // Only the exact value 1 turns thsFlag on; 2 or any other value leaves it false.
        thsFlag = (ths == 1);

        String defaultSclick = intent.getStringExtra(BaseBrowserActivity.PARAM_SCLICK);
        urlBean.setDefaultSclick(defaultSclick);

        int trackingSclick = intent.getIntExtra(BaseBrowserActivity.PARAM_TSC, 0);
        webViewBean.setTrackingSclick(trackingSclick);

        //微信首页授权
        String weixinCode = intent.getStringExtra(BaseBrowserActivity.PARAM_WEIXIN_CODE);
        // A weixin code takes a separate path: the login runs with the cb and cd extras, and none
        // of the URL, uid or webViewBean target fields below are set.
        if (!TextUtils.isEmpty(weixinCode)) {
            String cb = intent.getStringExtra(BaseBrowserActivity.PARAM_CB);
            String cd = intent.getStringExtra(BaseBrowserActivity.PARAM_CD);

            doWeixinLogin(cb, cd, weixinCode);
        } else {
            //是否保留原始链接
            boolean original = intent.getBooleanExtra(BaseBrowserActivity.PARAM_KEEP_ORIGINAL, false);
            alt = intent.getStringExtra(BaseBrowserActivity.PARAM_ALT);
            // Only this alt value shows the assistant layer, a no-op here unless overridden, and
            // posts a WebViewEvent with action 241 on the event bus.
            if ("tmallCoupons".equals(alt)) {//tmall首页设置
                showAssistantLayer();
                WebViewEvent event = new WebViewEvent();
                event.action = 241;
                EventBusManager.getInstance().post(event);
            }

            urlBean.setUrl(origUrl);
            urlBean.setLcOutside(lc);
            urlBean.setId(shopId);
            urlBean.setPid(pid);
            urlBean.setKeepOriginal(original);

            // A logged-in user's id becomes the uid; otherwise the default_id extra is used, or 0
            // when it is absent.
            if (Utils.isUserOAuthValid()) {
                urlBean.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
            } else {
                urlBean.setUid(String.valueOf(defaultUid));
            }

            // UrlBusiness.buildUrl derives the target URL from everything set on urlBean above, so
            // those setters must run first.
            String url = UrlBusiness.buildUrl(urlBean);
            webViewBean.setTargetUrl(url);
            webViewBean.setIsWap(isWap);
            webViewBean.setVelrono(mVelrono);
            webViewBean.setPid(String.valueOf(pid));
            webViewBean.setFullTitle(fullTitle);
            webViewBean.setNoloading(noloading);

            UserActLogCenter.onEvent(getActivity(), "super_webview_open");
        }
    }

    public abstract void setTitlebarVisible(boolean visible);

    @Override
    public abstract void finishPage();

    @Override
    public void onStart() {
        super.onStart();
        mWebViewManager.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebViewManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebViewManager.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebViewManager.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The manager is torn down before the WebView is destroyed and cleared from webViewBean,
        // so later loadUrl, refresh or goBack calls see null and do nothing.
        mWebViewManager.onDestroy();
        if (null != webViewBean && null != webViewBean.getWebView()) {
            webViewBean.getWebView().destroy();
            webViewBean.setWebView(null);
        }
        // Removing all callbacks stops a pending hideProgressRunnable from touching mProgress
        // after destruction.
        processHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebViewManager.onActivityResult(requestCode, resultCode, data);
    }

    public void receiveUnionLoginCallback(int requestCode, int resultCode, Intent data) {
        mWebViewManager.onAuthorizeCallBack(requestCode, resultCode, data);
    }

    public void onTitleClick() {
        mWebViewManager.onTitleClick();
    }

    public void doWeixinLogin(String cb, String cd, String code) {
        mWebViewManager.doWeixinLogin(webViewBean.getWebView(), cb, cd, code);
    }

    @Override
    public void loadUrl(String url) {
        if (null != webViewBean && null != webViewBean.getWebView()) {
            webViewBean.getWebView().loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> exHeaders) {
        // With null headers nothing is loaded; the one-argument overload is not used as a
        // fallback.
        if (null != webViewBean && null != webViewBean.getWebView() && null != exHeaders) {
            webViewBean.getWebView().loadUrl(url, exHeaders);
        }
    }

    @Override
    public void refresh() {
        if (webViewBean.getWebView() != null) {
            UserActLogCenter.onEvent(getActivity(), "webview_refreshstop");
            webViewBean.getWebView().reload();
        }
    }

    @Override
    public boolean goBack() {
        // Returns true only when the WebView consumed the back step, so the caller handles back
        // itself otherwise.
        if (webViewBean.getWebView() != null && webViewBean.getWebView().canGoBack()) {
            webViewBean.getWebView().goBack();
            UserActLogCenter.onEvent(getActivity(), "webview_back");
            return true;
        }
        return false;
    }

    public abstract void onBackPressed();

    @Override
    public void goForward() {
        // Forward navigation also requires webViewBean.isLoadFunFlag(); when that is false the
        // call is silently ignored.
        if (webViewBean.getWebView() != null && webViewBean.getWebView().canGoForward() && webViewBean.isLoadFunFlag()) {
            webViewBean.getWebView().goForward();
            UserActLogCenter.onEvent(getActivity(), "webview_go");
        }
    }

    @Override
    public void setTitle(String title, String subTitle) {
        setActionBarTitle(title, subTitle);
    }

    public void showAssistantLayer() {
    }

    @Override
    public void openVelronoScheme(String scheme, int requestCode, String lc) {
        // Routing depends only on the URI path: a scheme whose path is /app/bc/item goes to
        // BaichuanUtils with the current WebView, while a null or other path goes to
        // Utils.openVelronoScheme.
        String path = Uri.parse(scheme).getPath();
        // 百川链接交给百川处理
        if(path != null && path.startsWith("/app/bc/")) {
            BaichuanUtils.processBaicuanUrl(webViewBean.getWebView(), getActivity(), this, scheme);
        } else {
            Utils.openVelronoScheme(getActivity(), this, scheme, requestCode, lc);
        }
    }

    @Override
    public void doCloseWv(String url) {
        // The target query parameter of the closing URL is opened with request code -1, and then
        // the host activity is finished.
        String targetStr = UrlUtils.getParamsFromUrl(url).getParameter("target");
        Utils.openVelronoScheme(mContext, this, targetStr, -1, null);
        ((BaseSherlockActivity)getActivity()).finish();
    }

    @Override
    public void showProgressBar(String msg) {
        // isAdded guards the cast and call, since getActivity() returns null once the fragment is
        // detached.
        if(isAdded()) {
            ((BaseSherlockActivity)getActivity()).showProgressToast(msg);
        }
    }

    @Override
    public void hideProgressBar() {
        if(isAdded()) {
            ((BaseSherlockActivity)getActivity()).hideProgressBar();
        }
    }

    @Override
    public WebBackForwardList copyBackForwardList() {

        return webViewBean.getWebView().copyBackForwardList();
    }

    public class VelronoWebChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is tracked only when showWebProgress() allows it and both mContext and
            // mProgress exist.
            if (showWebProgress()) {
                if (mContext != null && mProgress != null) {
                    mProgress.setProgress(newProgress);
                    // At 100 the bar is hidden 500 ms later; any lower value cancels a pending
                    // hide and shows the bar, so a new load that starts within that delay keeps it
                    // visible.
                    if (newProgress == 100) {
                        processHandler.postDelayed(hideProgressRunnable, 500);
                    } else {
                        processHandler.removeCallbacks(hideProgressRunnable);
                        mProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            // The shared controllerTitleFlag is consumed by the first non-empty title and then
            // reset, so later titles from the page are not applied here; an empty title leaves the
            // flag set for the next one.
            if (BaseWebViewHandler.controllerTitleFlag) {

                if (!TextUtils.isEmpty(title)) {

                    setTitle(title, null);
                    BaseWebViewHandler.controllerTitleFlag = false;
                }
            }
            super.onReceivedTitle(view, title);
        }


        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5,000,000 bytes yields
            // a quota of 10,000,000.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Without an attached activity no dialog can be shown, so location is denied and the
            // choice is not retained (last argument false).
            if (!isAdded() || getActivity() == null) {
                callback.invoke(origin, false, false);
                return;
            }
            // Every exit from the dialog (OK, Cancel or dismissal) answers the callback once; only
            // OK grants access, and no choice is retained.
            new AlertDialog.Builder(getActivity())
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
    }

    @Override
    public View getParentView() {
        return getView();
    }

    protected void setActionBarTitle(String title, String subTitle) {
        // When the fragment is not added the title is dropped rather than cached, so
        // setUserVisibleHint cannot restore it later.
        if (isAdded()) {

            tempTitle = title;
            tempSubTitle = subTitle;
        }
    }

    @Override
    public final boolean isFragmentAdded() {
        return isAdded();
    }

}
