/*
 * Hosts a web page in a plain, non super-fan browser screen and injects scripts into every
 * finished page through four JavaScript bridges. Order-capture rules from the app configuration
 * choose a script by URL regex; the page answers through sendOrderInfo, which either reruns the
 * script via handler message 16 after 300 ms or, once capture ends, uploads the data on a
 * background thread and posts message 17 so a configured close, tip or popup action runs. A
 * registration-callback URL logs the user in and returns to the main tab, and an OAuth fragment
 * carrying an error or a token closes the page with the return URL. doBeforeFinish hands the last
 * order result back to the caller.
 */
package com.velrono.android.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.ConfigTaobao;
import com.velrono.android.bean.ShopRuleBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.UploadTaobaoOrderParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.JavaScriptInterface;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleWebViewHandler extends BaseWebViewHandler {
    /**
     * Set from the launch intent; when true, navigating back to the page's own URL ends the screen
     * with RESULT_OK.
     */
    private boolean isRequestTbLogin;
    public static final String EXTRA_IS_REQUEST_TB_LOGIN = "taobao_login";
    /**
     * Last result reported by the capture script, reused by message 17 and returned in
     * doBeforeFinish.
     */
    public ConfigTaobao.JsOrderResult mJsOrderResult;
    private String ifanliData;
    /**
     * Guards uploadOrderInfo so a second upload is not started while one is running.
     */
    private boolean isUploadOrder;

    public SimpleWebViewHandler(Context context, IWebViewUI webviewBusiness) {
        super(context, webviewBusiness);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // "wb" defaults to 1 when the extra is absent.
        int wb = intent.getIntExtra("wb", 1);
        ifanliData = intent.getStringExtra("ifanli_data");
        isRequestTbLogin = intent.getBooleanExtra(EXTRA_IS_REQUEST_TB_LOGIN, false);
        urlBean.setWb(wb);
        urlBean.setKeepOriginal(true);
        // The target URL is built only after wb and keepOriginal are set on the bean, so the build
        // sees both.
        String targetUrl = UrlBusiness.buildUrl(urlBean);
        urlBean.setTargetUrl(targetUrl);
    }

    @Override
    public void loadUrl() {
        super.loadUrl();
    }

    @Override
    public boolean isSuperFanBrowser() {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        // With a login request pending, any URL starting with the original URL means the flow came
        // back to it; returning true stops the WebView from loading it.
        if (url.startsWith(urlBean.getUrl()) && isRequestTbLogin) {
            ((Activity) context).setResult(Activity.RESULT_OK);
            ((Activity) context).finish();
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        super.onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Bridges are registered before the scripts below run, since those scripts call
        // HTMLFRAGMENT, HTMLOUT and HTMLTITLE.
        addJavascriptInterface(view);
        super.onPageFinished(view, url);

        List<ShopRuleBean> list = VelronoApplication.configResource.getTaobao().getOrderInfoRules();
        if (list != null && list.size() > 0) {
            for (ShopRuleBean rule : list) {
                // Only the first URL pattern of each rule is tested; rules with no patterns are
                // skipped.
                if (rule.getUrl() == null || rule.getUrl().size() == 0) {
                    continue;
                }
                String regex = (String) rule.getUrl().get(0);
                String[] result = Utils.getMatchStr2(url, regex);
                // The first matching rule wins; its script runs now and is stored so message 16
                // can run it again while capture is still in progress.
                if (result != null && result.length > 0) {
                    view.loadUrl("javascript:" + rule.getJs());
                    webViewBean.setJsCatchOrder(rule.getJs());
                    break;
                }
            }
        }
        // A registration callback URL carries the new user's credentials as query parameters.
        if (url != null && url.startsWith("fanliapp://h5registered")) {
            UserOAuthData userOAD = new UserOAuthData();
            if (url != null && url.indexOf('?') != -1) {
                Parameters parameters = UrlUtils.getParamsFromUrl(url);
                // Both values are DES-decoded, and only the first value of each parameter is used.
                userOAD.id = Long.parseLong(DES.decodeValue("DES_DECODE_KEY_PLACEHOLDER", parameters.getParameterValues("u_id")[0]));
                userOAD.verifyCode = DES.decodeValue("DES_DECODE_KEY_PLACEHOLDER", parameters.getParameterValues("verify_code")[0]);
                PageLoginController.onLoginSuccess(context, userOAD);
                // A separate copy of the id and verify code is given to the API client and the
                // application state.
                UserOAuthData tempdata = new UserOAuthData();
                tempdata.id = userOAD.id;
                tempdata.verifyCode = userOAD.verifyCode;
                VelronoApi.getInstance(context).setAuthData(tempdata);
                VelronoApplication.userAuthdata = tempdata;
                Intent intent = new Intent();
                intent.setClass(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
                // take the user back to the main tab page, clearing the pages above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIWebViewUI.startActivity(intent);
                ((BaseSherlockActivity) context).finishActivity();
                // Returning here skips the HTML, fragment and title scripts, since the page is
                // being closed.
                return;
            }
        }
        // Sends the current location hash to TbJavaScriptInterface.getFragment for the OAuth
        // check.
        view.loadUrl("javascript:window.HTMLFRAGMENT.getFragment(window.location.hash);");
        // Sends the whole document HTML to the HTMLOUT listener in addJavascriptInterface.
        view.loadUrl("javascript:window.HTMLOUT.onInitialized('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        // The title is fetched from the page only when no full title is known yet.
        if (TextUtils.isEmpty(webViewBean.getFullTitle())) {
            // 预登录标记,只有为true才会去执行委托拿到title
            controllerTitleFlag = true;
            view.loadUrl("javascript:window.HTMLTITLE.getTitle(document.title);");
        }
    }

    // 回传授权结果并关闭页面
    private void taobaoCallback(String url) {
        // The return URL is passed back with RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("taobao_return_url", url);
        ((Activity) context).setResult(Activity.RESULT_CANCELED, intent);
        ((Activity) context).finish();
    }

    private void uploadOrderInfo(final String data) {
        // Empty data or an upload already running both skip the upload.
        if (!TextUtils.isEmpty(data) && !isUploadOrder) {
            new Thread() {
                @Override
                public void run() {
                    // Nothing is sent, and the flag stays unset, unless the user's OAuth data is
                    // valid.
                    if (Utils.isUserOAuthValid()) {
                        isUploadOrder = true;
                        UploadTaobaoOrderParam param = new UploadTaobaoOrderParam(context);
                        param.setUid(VelronoApplication.userAuthdata.id + "");
                        try {
                            // Data is gzipped first and then DES-encoded; if either step throws,
                            // the body stays unset but the upload is still attempted.
                            String body = DES.encode(
                                    "DES_ENCODE_KEY_PLACEHOLDER",
                                    Utils.gzipText(data));
                            if (body != null) {
                                param.setBody(body);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            VelronoApi.getInstance(context).uploadTaobaoOrder(
                                    param);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        // Both exceptions are caught above, so the flag is always cleared once the
                        // attempt ends.
                        isUploadOrder = false;
                    }
                }
            }.start();
        }
    }

    @Override
    protected void handleWebMessage(Message msg) {
        super.handleWebMessage(msg);
        switch (msg.what) {
            // Message 16 reruns the stored capture script to poll again; message 17 carries a
            // finished JsOrderResult.
            case 16:
                if (webViewBean != null && !TextUtils.isEmpty(webViewBean.getJsCatchOrder())) {
                    mIWebViewUI.loadUrl("javascript:" + webViewBean.getJsCatchOrder());
                }
                break;
            case 17:
                ConfigTaobao.JsOrderResult orderResult = (ConfigTaobao.JsOrderResult) msg.obj;
                doOrderStatusAction(orderResult);
                break;
        }
    }

    // 处理正常订单抓取结果
    private void doOrderStatusAction(ConfigTaobao.JsOrderResult result) {
        if (result == null) {
            return;
        }
        // Status -1 closes the page, but the configured actions below are still looked up and run.
        if (result.status == -1) {
            mIWebViewUI.finishPage();
        }

        List<ConfigTaobao.OrderStatusAct> acts = VelronoApplication.configResource.getTaobao().getOrderStatusActs();
        if (acts != null) {
            // Acts are checked in order and at most one runs: an act with an empty status list
            // applies to any result, otherwise the act must list result.info. For example, with
            // acts [["paid"], []] and info "paid" the first runs, and with info "x" the second
            // does.
            for (ConfigTaobao.OrderStatusAct act : acts) {
                List<String> statusList = act.statusList;
                if (statusList == null || statusList.size() == 0) {
                    doAction(act);
                    break;
                } else {
                    boolean done = false;
                    for (String status : statusList) {
                        if (status.equals(result.info)) {
                            doAction(act);
                            done = true;
                            break;
                        }
                    }
                    if (done) {
                        break;
                    }
                }
            }
        }
    }

    private void doAction(ConfigTaobao.OrderStatusAct act) {
        // An unrecognised action, or "tip" without info, does nothing.
        if ("close".equals(act.action)) {
            // 直接关闭页面
            mIWebViewUI.finishPage();
        } else if ("tip".equals(act.action) && !TextUtils.isEmpty(act.info)) {
            mIWebViewUI.setTitle(act.info, null);
        } else if ("popup".equals(act.action)) {
            Toast.makeText(context, act.info, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void addJavascriptInterface(WebView webview) {
        super.addJavascriptInterface(webview);
        JavaScriptInterface ji = new JavaScriptInterface(context);
        ji.setmListener(new JavaScriptInterface.OnItemClickedListener() {
            @Override
            public void onInitialized(final String html) {
                // A short body that starts with a JSON "data" object is taken as an error page and
                // replaced with the login-invalid message.
                if (html.contains("<body>{\"data\"") && html.length() < 200) { // 错误页面信息
                    webViewBean.getWebView().loadDataWithBaseURL(null,
                            "<font size = '9'>" + context.getString(R.string.login_invalid) + "</font>", "text/html",
                            "utf-8", null);
                }
                // 清除历史记录
                if (!webViewBean.isLoadFunFlag() && html.length() > 3000) {
                    // The flag makes history clear only once per bean, on the first page longer
                    // than 3000 characters.
                    webViewBean.setLoadFunFlag(true);
                    if (context != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    webViewBean.getWebView().clearHistory();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            }
        });
        // These names must match the window globals called by the scripts in onPageFinished and by
        // the capture rules.
        webview.addJavascriptInterface(ji, "HTMLOUT");
        webview.addJavascriptInterface(new TitleJavaScriptInterface(webViewBean), "HTMLTITLE");
        webview.addJavascriptInterface(new ScratchOrderInfoInterface(), "androidCatch");
        webview.addJavascriptInterface(new TbJavaScriptInterface(), "HTMLFRAGMENT");
    }

    @Override
    public void doBeforeFinish() {
        super.doBeforeFinish();
        Intent intent = new Intent();
        // Both extras are set even when null, under RESULT_OK.
        intent.putExtra("order_info", mJsOrderResult);
        intent.putExtra("ifanli_data", ifanliData);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    public final class ScratchOrderInfoInterface {
        @JavascriptInterface
        public void sendOrderInfo(String orderInfo) {
            if (context == null || orderInfo == null || TextUtils.isEmpty(orderInfo)) {
                return;
            }
            try {
                mJsOrderResult = new ConfigTaobao.JsOrderResult();
                JSONObject jsObject = new JSONObject(orderInfo);
                // optInt yields 0 for a missing status, which sends the result down the polling
                // path.
                mJsOrderResult.status = jsObject.optInt("status");
                mJsOrderResult.info = jsObject.optString("info");
                mJsOrderResult.data = jsObject.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Status 0 means capture is incomplete, so message 16 reruns the script 300 ms later.
            if (mJsOrderResult.status == 0) {
                // 抓单多次
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(16, 300);
                }

            } else {
                // 抓单结束
                if (1 == mJsOrderResult.status) {
                    final String data = mJsOrderResult.data;
                    // 收集抓单的串
                    uploadOrderInfo(data);
                    if (mHandler != null) {
                        Message message = Message.obtain();
                        message.what = 17;
                        message.obj = mJsOrderResult;
                        mHandler.sendMessage(message);
                    }
                } else {
                    // Any other status is logged with code 4100, its status and info, then handled
                    // by message 17 like a success.
                    new AccessLogTask(VelronoApplication.instance, 4100, mJsOrderResult.status, mJsOrderResult.info).execute2();
                    if (mHandler != null) {
                        Message message = Message.obtain();
                        message.what = 17;
                        message.obj = mJsOrderResult;
                        mHandler.sendMessage(message);
                    }
                }
                // 清空jscatch订单队列数据
                if (webViewBean != null) {
                    // Clearing the stored script stops a still-queued message 16 from running it
                    // again.
                    webViewBean.setJsCatchOrder("");
                }
            }
        }
    }

    public final class TbJavaScriptInterface {
        WebViewBean bean;

        @JavascriptInterface
        public void getFragment(String fragment) {
            // Only hashes starting with '#' are read; Uri.parse of "#a=b" gives the fragment
            // "a=b".
            if (!TextUtils.isEmpty(fragment) && fragment.startsWith("#")) {
                Uri uri = Uri.parse(fragment);
                if (uri != null) {
                    String url = uri.getFragment();
                    if (url != null) {
                        // The fragment is appended as a query so its parameters can be read;
                        // "#access_token=t&taobao_user_nick=n" fills both, so the page closes, as
                        // it also does when "error" is present.
                        String newUrl = "https://oauth.taobao.com/oauth2?" + "view=web&" + url;
                        Uri newuri = Uri.parse(newUrl);
                        if (!TextUtils.isEmpty(newuri.getQueryParameter("error"))
                                || (!TextUtils.isEmpty(newuri.getQueryParameter("access_token")) && !TextUtils.isEmpty(newuri.getQueryParameter("taobao_user_nick")))) {
                            // 授权结束（成功或失败）直接退出去
                            taobaoCallback("https://oauth.taobao.com/oauth2?" + "view=web" + fragment);
                        }
                    }
                }
            }
        }
    }

}
