/*
 * Hosts a web view that opens the task-rebate page by wrapping its address into signed post data
 * and sending it to the configured go-URL API path. onCreate captures the host activity, starts
 * its progress bar and builds CommonListener. onActivityCreated then sets the action bar and calls
 * initSingle, which needs the container from onCreateView. initSingle replaces webViewBean with a
 * fresh bean and WebView, so goBack, goForward and refresh always act on the page it created last.
 * Web client callbacks reach CommonListener through VelronoWebClient and drive the page title
 * through setPageTitle; the chrome client drives the inline progress bar.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.TitleControllerReturnBean;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.WebviewTitleController;
import com.velrono.android.util.AbstractClientListener;
import com.velrono.android.util.ClientListener;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoWebClient;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class FragmentTaskRebate extends BaseFragmentWebview{
    private ProgressBar mProgress;
    private BaseSherlockActivity activity;
    private RelativeLayout rootWebView;
    private ClientListener commonListener;
    StringBuffer contentJsonSb;
    AlertDialog dialog;
    private View titleView;
    /**
     * Maps a loading URL to a title decision that setPageTitle reads as a numeric flag.
     */
    private WebviewTitleController webviewTitleController = new WebviewTitleController();
    private boolean htmlTitleFlag = false;
    private String htmlTitle = "";
    /**
     * Not loaded directly: initSingle packs it into the post data sent to the API path.
     */
    public static final String URL_TASK_REBATE = "http://events.rebate-portal.example/taskrebate";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseSherlockActivity. The same object is stored in mContext, which
        // the chrome client and setCustomTitle depend on.
        activity = (BaseSherlockActivity) getActivity();
        mContext=activity;
        // The activity-level progress bar stays on until the first onPageFinished or onDestroy
        // hides it.
        activity.showProgressBar();
        commonListener = new CommonListener(getActivity(), this, -1);
    }

    @Override
    public void onDestroy() {
        // Hidden before super so the spinner cannot outlive the fragment if no page ever finished
        // loading.
        activity.hideProgressBar();
        super.onDestroy();
    }

    public void closeCurrentPage(){
        rootWebView.removeAllViews();
    }

    public WebViewBean getWebViewBean(){
        return webViewBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.webview, null);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rootWebView = (RelativeLayout)rootView.findViewById(R.id.webviewContainer);
        titleView =inflater.inflate(R.layout.new_single_bar, container, false);
        // Starts hidden; VelronoWebChrome shows it once loading progress is reported.
        mProgress.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        // The title is set and the page is built before super.onActivityCreated runs.
        setCustomTitle();
        initSingle(intent);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause(){
        // Zeroes an id held by webViewBean each time the fragment pauses.
        webViewBean.setTaobaoId(0);
        super.onPause();
    }

    @Override
    public void initSingle(Intent intent){
        MobclickAgent.onEvent(getActivity(), "webview_open");
        // A fresh bean and an emptied container mean each call fully replaces the page;
        // refreshView relies on this when it passes a null intent.
        webViewBean = new WebViewBean();
        rootWebView.removeAllViews();
        String targetUrl=VelronoConfig.API_GO_URL_API_PATH;
        String fullTitle=null;
        if (intent != null){
            fullTitle = intent.getStringExtra("shop_title");
            webViewBean.setFullTitle(fullTitle);
        }

        webViewBean.setTargetUrl(targetUrl);

        WebView webView = getNewWebView(webViewBean);
        webViewBean.setWebView(webView);

        // The rebate URL goes through urlToLc with an empty second argument, is packed with auth
        // data, and the result becomes the POST body.
        String postData = Utils.getPacketGoUrlPostData(getActivity(), Utils.getAlreadyPackedAuthGoshop(activity, Utils.urlToLc(URL_TASK_REBATE,"")));
        rootWebView.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

        webViewBean.setTime(System.currentTimeMillis());

        if(intent!=null){
            Bundle bundleData = intent.getBundleExtra("datas");
            if(bundleData != null){
                // browserType is read only when the intent also carries a "datas" bundle;
                // otherwise it keeps its previous value.
                browserType = intent.getIntExtra("wb", 0);
            }
        }

        Map<String, String> extraHeaders=new HashMap<>();
        extraHeaders.put("Referer", "http://fun.rebate-portal.example/?c_src=" + VelronoConfig.FLAG_SRC_ANDROID);
        // A non-null body is POSTed to the API path. Without one, a GET is made, carrying the
        // Referer header only on SDK 8 or later, where loadUrl with headers is available.
        if(postData!=null){
            webView.postUrl(targetUrl, EncodingUtils.getBytes(postData, "BASE64"));
        }else{
            if(android.os.Build.VERSION.SDK_INT>=8){
                webView.loadUrl(targetUrl, extraHeaders);
            }else{
                webView.loadUrl(targetUrl);
            }
        }
        webViewBean.isCartStart=false;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private WebView getNewWebView(WebViewBean webBean){
        WebView mWebView = new WebView(activity);
        WebSettings webSettings = mWebView.getSettings();
        //设置webview的关键代码
        webSettings.setJavaScriptEnabled(true);
        // Zoom is built in but its on-screen controls are hidden on SDK 11 or later. Any exception
        // or error from these settings is ignored so the view is still built.
        webSettings.setAppCacheEnabled(true);
        try {
            webSettings.setBuiltInZoomControls(true);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                webSettings.setDisplayZoomControls(false);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
        // Wide viewport with overview mode makes the page load zoomed out to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new VelronoWebClient(commonListener, this));
        mWebView.setHorizontalScrollBarEnabled(false);
        try {
            mWebView.setWebChromeClient(new VelronoWebChrome());
        } catch (Exception e) {
        }
        return mWebView;
    }

    private class VelronoWebChrome extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int progress){
            if(mContext!=null && mProgress!=null){
                mProgress.setProgress(progress);
                // The bar is visible while progress is below 100 and hidden once it reaches 100.
                mProgress.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
            }
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    //网页能后退时后退并返回true
    @Override
    public boolean goBack(){
        if(webViewBean != null){
            WebView mWebView = webViewBean.getWebView();
            // Going back also requires the bean's isLoadFunFlag; when either check fails, false
            // lets the caller handle the back press.
            if (mWebView.canGoBack() && webViewBean.isLoadFunFlag()) {
                mWebView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean goForward(){
        boolean flag = false;
        if(webViewBean != null){
            WebView mWebView = webViewBean.getWebView();
            if (mWebView.canGoForward() && webViewBean.isLoadFunFlag()) {
                mWebView.goForward();
            }
            // Returns whether more forward history remains after the move, not whether it moved.
            // With one forward page it goes forward and then returns false.
            flag = mWebView.canGoForward();
        }
        return flag;
    }

    @Override
    public boolean refresh(){
        boolean flag = false;
        if(webViewBean != null){
            WebView mWebView = webViewBean.getWebView();
            mWebView.reload();
            // Reports true whenever a bean exists, without checking the reload itself.
            flag = true;
        }
        return flag;
    }

    public void refreshView(){
        // With a null intent no shop title is set and browserType is kept.
        initSingle(null);
    }



    private class CommonListener extends AbstractClientListener{

        public CommonListener(Context context, BaseFragmentWebview fragment,
                              int tag) {
            super(context, fragment, tag);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Loading is also claimed whenever no bean exists yet.
            return super.shouldOverrideUrlLoading(view, url) || webViewBean == null;
        }
        @Override
        public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            // These callbacks only report whether a page bean exists; onLoadResource always
            // reports false.
            return webViewBean != null;
        }
        @Override
        public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            return webViewBean != null;
        }
        @Override
        public boolean onLoadResource(WebView view, String url){
            return false;
        }
        @Override
        public boolean onPageStarted(WebView view, String url, Bitmap favicon){
            boolean flag = false;
            if(webViewBean != null){
                // about:blank loads leave the title untouched and report false.
                if (!url.equals("about:blank")) {
                    setPageTitle(view, url);
                    flag = true;
                }
            }
            return flag;
        }
        @Override
        public boolean onPageFinished(WebView view, String url){
            // Hides the activity progress bar on every page finish, including in-page navigations.
            activity.hideProgressBar();
            return webViewBean != null;
        }
    }

    @Override
    protected void finishPage() {
    }


    @Override
    protected void setTitleAfterGoback(){
        setActionBarTitle(R.string.velrono_shopping);
    }

    public void setPageTitle(WebView view, String url){
        // The controller receives the view's current URL, while getTitle is given the URL that
        // just started loading.
        webviewTitleController.setUrl(view.getUrl());
        TitleControllerReturnBean returnTitle = webviewTitleController.getTitle(url, mContext);
        if (returnTitle!=null) {
            // Flag 2 uses htmlTitle only when htmlTitleFlag is set; flags 1 and 3 use the returned
            // value; flag 5 shows the loading string; flags 4, -1 and any other value leave the
            // title unchanged.
            if (returnTitle.falg == 2) {
                if (htmlTitleFlag) {
                    setActionBarTitle(htmlTitle);
                }
            } else if (returnTitle.falg == 4) {

            } else if (returnTitle.falg == 3 || returnTitle.falg == 1) {
                setActionBarTitle(returnTitle.value);
            } else if (returnTitle.falg == 5) {
                setActionBarTitle(getString(R.string.loading));
            } else if (returnTitle.falg == -1) {

            }
        }
    }

    /**
     * Shows the home icon and plain title, turns off the custom view and the home button, then
     * sets the task-rebate title. getActivity() and mContext are the same object after onCreate.
     */
    public void setCustomTitle(){
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseSherlockActivity)mContext).getSupportActionBar().setTitle(R.string.task_rebate);
    }

    /**
     * None of the three client messages is provided; each getter returns null.
     */
    @Override
    protected String getTopClientErrorStr() {
        return null;
    }

    @Override
    protected String getTopClientExceptionStr() {
        return null;
    }

    @Override
    protected String getClientTimeoutStr() {
        return null;
    }

    /**
     * Sets the action bar title from a message's "title" string. Returning false also lets the
     * Handler's own handleMessage run.
     */
    Handler titleHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            Bundle bund = msg.getData();
            setActionBarTitle(bund.getString("title"));
            return false;
        }
    });
}
