/*
 * Runs an ordinary web page inside the app's WebView and watches each navigation for item ids,
 * check urls and shop pages. `initData` prepares the url bean and arms a 30-second client timeout.
 * `loadUrl` then chooses between order tracking, a goshop redirect and the plain target url.
 * `shouldOverrideUrlLoading`, `onPageStarted` and `onPageFinished` inspect every url, trigger
 * `trackOrder`, and inject scripts whose replies come back through the HTMLOUT, HTMLTITLE and
 * FLPWDRECORD interfaces registered in `addJavascriptInterface`. State shared across these
 * callbacks lives in `webViewBean` (taobaoId, loadFunFlag, formerUrl), `goneCheckUrl`, `urlCatch`
 * and the last shop match, and the JS callbacks read it from a non-UI thread.
 */
package com.velrono.android.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ConfigShop;
import com.velrono.android.bean.UrlBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.popup.CartTipPopUp;
import com.velrono.android.requestParam.GoshopParam;
import com.velrono.android.service.BindService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.JavaScriptInterface;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.SaveShopAccountPopupWindow;
import com.taobao.top.android.TopAndroidClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来处理普通网页的业务
 */
public class OuterWebViewHandler extends BaseWebViewHandler {
    /**
     * Created once in the constructor and passed to every `trackOrder` call made by this handler.
     */
    protected TopAndroidClient mClient;
    /**
     * Check-url prefixes already redirected through goshop; `initData` clears it, so each prefix
     * redirects at most once per intent.
     */
    protected List<String> goneCheckUrl = new ArrayList<String>();
    /**
     * Script text from `Utils.getJS`, injected whole on payoff pages so that `detectProducts()`
     * exists before it is called.
     */
    protected String taobaoJs;
    /**
     * Tail of a url from "key" onward, captured by `onPageStarted` on API level 10 or lower and
     * re-appended by `processAiTaobaoUrl`.
     */
    protected String urlCatch;
    /**
     * Set after the first "needs alert" save prompt, so that prompt appears at most once per
     * handler; nothing shown resets it.
     */
    private boolean mSaveAccountPopupShown;
    /**
     * Shop match from the latest `onPageFinished`, read later by `AccountJavaScriptInterface.send`
     * to learn which shop id the posted credentials belong to; null when no shop matched.
     */
    private ConfigShop.ShopMatchResult mFLPWMatchResult;
    private ConfigShop.ShopMatchResult mRemoveJsMatchResult;
    private CartTipPopUp mCartTipPopUp;

    public OuterWebViewHandler(Context context, IWebViewUI webviewBusiness) {
        super(context, webviewBusiness);
        // 初始化淘宝插代码的Android客户端
        mClient = Utils.getTopAndroidClientPrimary(context);
        // Loaded once here rather than per page, because `onPageFinished` may inject it on every
        // payoff page.
        this.taobaoJs = Utils.getJS(context, "taobao.js");
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // Missing extra defaults to 1.
        int wb = intent.getIntExtra("wb", 1);
        urlBean.setWb(wb);
        goneCheckUrl.clear();
        // Drops any timeout armed by an earlier `initData`, so only one timeout is ever pending
        // for this handler.
        if (clientTimeoutTask != null) {
            mHandler.removeCallbacks(clientTimeoutTask);
        }
        if (urlBean.getPid() > 0) {
            clientTimeoutTask = new ClientTimeOutTask(String.format("http://a.m.taobao.com/i%1s.htm", String.valueOf(urlBean.getPid())));
        } else {
            // This reads the target url before it is rebuilt at the end of this method, so the
            // timeout uses the bean's earlier value.
            clientTimeoutTask = new ClientTimeOutTask(urlBean.getTargetUrl());
        }
        mHandler.postDelayed(clientTimeoutTask, 30000);

        // Only in inside mode, and only when no pid was passed, the pid is taken from the url's
        // item id so that `buildUrl` can use it.
        if (urlBean.getPid() <= 0 && VelronoApplication.configResource.getSwitchs().isGendanInside()) {
            urlBean.setPid(WebUtils.getTaobaoItemId(urlBean.getUrl(), gendanMapRegexs));
        }
        String targetUrl = UrlBusiness.buildUrl(urlBean);
        urlBean.setTargetUrl(targetUrl);

    }

    @Override
    public void loadUrl() {
        // Three routes: a known pid goes to order tracking (inside mode only), a default sclick
        // goes through goshop, and anything else loads the target url.
        if (urlBean.getPid() > 0) {
            if (VelronoApplication.configResource.getSwitchs().isGendanInside()) {
                mTopAndroidManager.trackOrder(urlBean.getPid(), mClient);
            }
        } else if (!TextUtils.isEmpty(urlBean.getDefaultSclick())) {
            String goshopSclick = Utils.getAuthPacketGoshop(context, urlBean.getDefaultSclick(), urlBean.getLc(), "712");
            // The goshop url is offered to the interception rules first and loaded directly only
            // when none of them consumed it.
            if (!shouldOverrideUrlLoading(webViewBean.getWebView(), goshopSclick)) {
                WebUtils.webViewloadUrl(context, webViewBean.getWebView(), goshopSclick);
            }
        } else {
            loadUrl(urlBean.getTargetUrl());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 执行一次后需重置不影响后续业务
        webViewBean.setTaobaoId(0);
    }

    @Override
    public boolean isSuperFanBrowser() {
        return false;
    }

    /**
     * 处理网页加载
     *
     * @param url
     * @return true: 流程结束 false: 需要继续处理
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as consumed; only the final fall-through sets false, which lets the WebView load
        // the url itself.
        boolean result = true;
        if (!super.shouldOverrideUrlLoading(view, url)) {
            // 处理scheme协议打开app
            if (Utils.isVelronoScheme(url)) {
                Utils.openVelronoScheme(context, url);
            } else {
                // Only when the view carries this exact user agent and the url matches
                // `ALI_PAY_URL` is the agent switched and the url reloaded; the new agent stays on
                // the WebView afterwards.
                if (view.getSettings().getUserAgentString().equals("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)")) {
                    //补丁，使用户在使用支付宝时不会出现bug。
                    Pattern pCur = Pattern.compile(ALI_PAY_URL);
                    Matcher mCur = pCur.matcher(url);
                    if (mCur.find()) {
                        view.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
                        view.loadUrl(url);
                        return result;
                    }
                }
                // Fire-and-forget reporting that runs for every url reaching this point and never
                // changes the result.
                trackSclick(url);
                if (!processAiTaobaoUrl(view, url)) {
                    // 统计反利网检查类建立关系
                    if (!trackCheckUrl(view, url)) {
                        // 一键下载用到的pid
                        long numidForTaobao = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
                        // The item id is recorded for the monitor whether or not the navigation is
                        // consumed below.
                        if (numidForTaobao > 0) {
                            mMonitorController.addToTbIdList(numidForTaobao);
                        }
                        // 替换部分渠道id
                        if (VelronoApplication.configResource.getSwitchs().isGendanInside()) {
                            long numidForGendan = WebUtils.getTaobaoItemId(url, gendanMapRegexs);
                            // In inside mode any gendan item id consumes the navigation: the pid
                            // is replaced and `trackOrder` takes over instead of the WebView
                            // loading the page.
                            if (numidForGendan > 0) {
                                urlBean.setPid(numidForGendan);
                                mTopAndroidManager.trackOrder(numidForGendan, mClient);
                                return result;
                            }
                        } else if (VelronoApplication.configResource.getSwitchs().isGendanOutside()) {
                            long numidForGendan = WebUtils.getTaobaoItemId(url, gendanMapRegexs);
                            // In outside mode the navigation is consumed only when
                            // `processTaobaoId` actually starts tracking.
                            if (processTaobaoId(numidForGendan)) {
                                return result;
                            }
                        }
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    private boolean processAiTaobaoUrl(WebView view, String url) {
        boolean result = false;
        //过滤是2.2以下的手机fanli.com详情页链接直接定位到错误页面，只适用于2.2以下手机。
        if (Build.VERSION.SDK_INT <= 10 && url.startsWith("http://ai.m.taobao.com/list.htm?pid=mm_13127418_0_0&")) {
            int i = url.indexOf("key");
            String subStr = url.substring(0, i);
            url = subStr + URLDecoder.decode(urlCatch);
            view.loadUrl(url);
            result = true;
        }
        return result;
    }

    protected void trackSclick(final String url) {
        // Runs only when sclick tracking is switched on for this bean and the url is an sclick
        // url. The HTTP call goes on a new thread because network access is not allowed on the
        // main thread.
        if (webViewBean.getTrackingSclick() == 1 && WebUtils.isSclickUrl(url)) {
            new Thread() {
                public void run() {
                    super.run();
                    if (context != null) {
                        GoshopParam params = new GoshopParam(context);
                        params.setGo(url);
                        try {
                            // The response is ignored and failures are only printed, so navigation
                            // never waits on this report.
                            VelronoApi.getInstance(context).doTaobaoGoshop(params);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    private boolean processTaobaoId(long numidForGendan) {
        boolean result = false;
        // Ids of zero or below are ignored and return false.
        if (numidForGendan > 0) {
            Utils.addPidToList(String.valueOf(numidForGendan));
            // 防止多次跳转而多次触发建立关系的问题（同一个numid分析两次影响用户体验）
            if (webViewBean.getTaobaoId() != numidForGendan) {
                webViewBean.setTaobaoId(numidForGendan);
                if (webViewBean.isLoadFunFlag()) {
                    mTopAndroidManager.trackOrder(numidForGendan, mClient);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onPageStarted(final WebView view, String url) {
        super.onPageStarted(view, url);
        if (mIWebViewUI instanceof ISlideBrowserUI) {
            ((ISlideBrowserUI) mIWebViewUI).onPageStarted(view, url);
        }
        // 一键下载用到的pid
        long numid = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
        // Item pages never become the former url; on API level 10 or lower, check pages are
        // skipped as well, so formerUrl keeps the last ordinary page for the `isFormerGoshop`
        // tests.
        if (numid <= 0) {
            if (Build.VERSION.SDK_INT <= 10) {
                if (!isCheckPage(url)) {
                    webViewBean.setFormerUrl(url);
                }
            } else {
                webViewBean.setFormerUrl(url);
            }
        }
        filterScheme(view, url);
        //过滤使用的key，版本在2.2一下。
        try {
            // Saves everything from "key" onward for `processAiTaobaoUrl`. If "key" is absent,
            // `indexOf` gives -1, `substring` throws, and the catch below absorbs it.
            if (Build.VERSION.SDK_INT <= 10 && url.contains("go=http%3A%2F%2Fai.m.taobao.com%2Flist.htm")) {
                int i = url.indexOf("key");
                urlCatch = url.substring(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setPageTitle(view, url, numid);

    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        if (mIWebViewUI instanceof ISlideBrowserUI) {
            ((ISlideBrowserUI) mIWebViewUI).onPageFinished(view, url);
        }
        // A login-shop match takes precedence; the removal script is tried only when no shop id
        // matched.
        mFLPWMatchResult = VelronoApplication.configResource.getShop().getMatchedShopId(url);
        if (mFLPWMatchResult != null) {
            if (mFLPWMatchResult.js != null) {
                // Empty defaults clear the placeholders when no valid account is saved. Example:
                // with js "u='%us%';p='%pw%'" and account {"bob","x$1"}, `quoteReplacement` keeps
                // "$1" literal, and only the first occurrence of each placeholder is replaced.
                String[] account = {"", ""};
                if (VelronoPerference.getAccountValid(context, mFLPWMatchResult.shopid + "")) {
                    account = VelronoPerference.getAccount(mFLPWMatchResult.shopid + "", context);
                }
                String newJs = mFLPWMatchResult.js.replaceFirst("%us%", Matcher.quoteReplacement(account[0])).replaceFirst("%pw%", Matcher.quoteReplacement(account[1]));
                view.loadUrl("javascript:" + newJs);
            }
        } else {
            mRemoveJsMatchResult = VelronoApplication.configResource.getShop().getMatchedShop(urlBean.getId(), url);
            if (mRemoveJsMatchResult != null && mRemoveJsMatchResult.js != null) {
                view.loadUrl("javascript:" + mRemoveJsMatchResult.js);
            }
        }

        try {
            URL tburl = new URL(url);
            // Each map key is a host fragment. Every key contained in the page host injects all of
            // its scripts, each wrapped in its own function; for example, host h5.m.taobao.com
            // matches key taobao.com. A malformed url skips only this step.
            Iterator<?> iter = VelronoApplication.bannerRemoveJsMap.entrySet().iterator();
            while (iter.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String[]> entry = (Map.Entry<String, String[]>) iter.next();
                String urlhost = (String) entry.getKey();
                if (tburl.getHost().contains(urlhost)) {
                    for (int i = 0; i < VelronoApplication.bannerRemoveJsMap.get(urlhost).length; i++) {
                        String itemJS = VelronoApplication.bannerRemoveJsMap.get(urlhost)[i];
                        view.loadUrl("javascript:(function() { " + itemJS + "})()");
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Asks the page to report its title through the HTMLTITLE interface registered in
        // `addJavascriptInterface`.
        view.loadUrl("javascript:window.HTMLTITLE.getTitle(document.title);");

        // On API level 10 or lower, a gendan item page stops here after tracking, skipping the
        // HTML dump, cart tips, page actions and script injection.
        if (handleGingerBread(view, url)) return;

        // Redirect hops are skipped, so the 30-second timeout is cancelled only when a non-sclick
        // page finishes, and only those pages send their HTML to `onInitialized`.
        if (!url.startsWith("http://s.click.taobao.com/") && !url.startsWith("http://s.click.tmall.com/")) {
            view.loadUrl("javascript:window.HTMLOUT.onInitialized((document.getElementsByTagName('html') != null && document.getElementsByTagName('html').length > 0) ? document.getElementsByTagName('html')[0].innerHTML : '');");
            if (clientTimeoutTask != null && mHandler != null) {
                mHandler.removeCallbacks(clientTimeoutTask);
            }
        }

        if (isTaobaoDetail(url)) {
            // The type (0 here, 1 below) becomes the suffix of the preference key that remembers
            // whether that tip was shown.
            showCartGuidePop(view, 0);
        } else if (isTMallDetail(url)) {
            showCartGuidePop(view, 1);
        }
        /*
         * WebView 显示当前页面之后，根据页面规则匹配执行相应的页面动作。
		 */
        WebUtils.doWebPageAction(context, view, url);

        /*
		 * 反利网JS的注入
		 */
        if (VelronoApplication.configResource.getSwitchs().isGendanOutside()) {
            // 淘宝购物车提交订单页一键下载
            if (url.contains("taobao.com") && url.contains("pds=payoff")) {
                // Without a valid user authorization, the title is switched to the "none" string
                // before scripts run.
                if (!Utils.isUserOAuthValid()) {
                    mIWebViewUI.setTitle(context.getString(R.string.title_velrono_none), null);
                }
                // Separate `loadUrl` calls run in order, so `taobaoJs` defines `detectProducts`
                // before the next call invokes it.
                view.loadUrl("javascript:(function() { " + taobaoJs + "})()");
                view.loadUrl("javascript:detectProducts();");
            }
            if (WebUtils.isCartPage(url)) {
                if (!Utils.isUserOAuthValid()) {
                    mIWebViewUI.setTitle(context.getString(R.string.title_velrono_none), null);
                }
                if (WebUtils.isCartBuyPage(url)) {
                    // `newTaobaoJs` comes from the base handler; `getProductList` is called in the
                    // same function, after the script's definitions.
                    view.loadUrl("javascript:(function() { " + newTaobaoJs + " \r\nwindow.getProductList();})()");
                } else {
                    view.loadUrl("javascript:(function() { " + newTaobaoJs + " \r\nwindow.getProductList();})()");
                }
            }
        }
    }

    private void showCartGuidePop(final View view, final int type) {
        // The preference is read when the tip is scheduled and written only after the popup
        // actually shows, so a page closed within 200 ms leaves the tip pending.
        final boolean hasShown = VelronoPerference.getBoolean(context, "cart_guide_pop" + type, false);
        if (!hasShown) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        // Skips creating a second popup while one is still visible; the context
                        // must be an Activity.
                        if (mCartTipPopUp == null || !mCartTipPopUp.isShown()) {
                            mCartTipPopUp = new CartTipPopUp((Activity) context, type);
                            mCartTipPopUp.show(view);
                            VelronoPerference.saveBoolean(context, "cart_guide_pop" + type, true);
                        }
                    }
                }
            }, 200);
        }
    }


    protected boolean handleGingerBread(WebView view, String url) {
        // Returns true only on API level 10 or lower in outside mode when a gendan item id is
        // found; every other case returns false and `onPageFinished` continues.
        boolean result = true;
        /*
		 * 2.2为1号补丁 主要为具体的某几个页面所设计的。
		 */
        if (Build.VERSION.SDK_INT <= 10) {
            long numidForTaobao = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
            if (numidForTaobao > 0) {
                mMonitorController.addToTbIdList(numidForTaobao);
            }
            long numidForGendan;
            if (VelronoApplication.configResource.getSwitchs().isGendanOutside()) {
                numidForGendan = WebUtils.getTaobaoItemId(url, gendanMapRegexs);
                if (numidForGendan > 0) {
                    Utils.addPidToList(String.valueOf(numidForGendan));
                    // Same item as before and the former page was a goshop: the method returns
                    // true without tracking again. Example: the first load of item 777 tracks it;
                    // reloading 777 after a goshop page does not.
                    if (webViewBean.getTaobaoId() == numidForGendan && WebUtils.isFormerGoshop(webViewBean.getFormerUrl())) {
                        return result;
                    }
                    webViewBean.setTaobaoId(numidForGendan);
                    mTopAndroidManager.trackOrder(numidForGendan, mClient);
                    return result;
                }
            }
        }
        return false;
    }

    private boolean isCheckPage(String url) {
        // True when the url starts with any check key whose value is non-empty; missing update
        // info or map gives false. Values are not decoded here, unlike in `trackCheckUrl`.
        if (VelronoApplication.updateInfo == null) {
            return false;
        }

        if (VelronoApplication.updateInfo.getCheckUrlKV() == null) {
            return false;
        }

        Iterator<Map.Entry<String, String>> iter = VelronoApplication.updateInfo.getCheckUrlKV().entrySet().iterator();
        boolean result = false;
        while (iter.hasNext()) {
            Map.Entry<String, String> check = iter.next();
            String key = check.getKey();
            String value = check.getValue();
            if (url.startsWith(key) && !TextUtils.isEmpty(value)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 反利网统计建立关系的url检查类
     *
     * @param view
     * @param url
     * @return 是否已加载检查url
     */
    private boolean trackCheckUrl(WebView view, String url) {
        // Returns true only after loading a goshop redirect for the first matching check prefix
        // not yet used; missing data gives false.
        if (VelronoApplication.updateInfo == null) {
            return false;
        }

        if (VelronoApplication.updateInfo.getCheckUrlKV() == null) {
            return false;
        }

        // This reads the field `urlBean`'s former url, not `webViewBean`'s.
        if (WebUtils.isFormerGoshop(urlBean.getFormerUrl())) {
            return false;
        }

        Iterator<Map.Entry<String, String>> iter = VelronoApplication.updateInfo.getCheckUrlKV().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> check = iter.next();
            String key = check.getKey();
            String value = URLDecoder.decode(check.getValue());
            if (url.startsWith(key) && !TextUtils.isEmpty(value) && !goneCheckUrl.contains(key)) {
                // This local bean shadows the field; the uid is copied from the field through
                // `this`.
                UrlBean urlBean = new UrlBean();
                urlBean.setLcOutside(VelronoConfig.VELRONO_LC + "_wv_url");
                urlBean.setUrl(value);
                urlBean.setUid(this.urlBean.getUid());
                String goshop = UrlBusiness.buildGoshop(urlBean);
                loadUrl(goshop);
                // Recording the key stops this prefix from redirecting again until `initData`
                // clears the list.
                goneCheckUrl.add(key);
                return true;
            }
        }
        return false;
    }

    @Override
    public void addJavascriptInterface(WebView webview) {
        super.addJavascriptInterface(webview);
        JavaScriptInterface ji = new JavaScriptInterface(context);
        ji.setmListener(new JSOnItemClickedListener());
        // These names must match the ones used in the injected scripts:
        // window.HTMLOUT.onInitialized and window.HTMLTITLE.getTitle.
        webview.addJavascriptInterface(ji, "HTMLOUT");
        webview.addJavascriptInterface(new TitleJavaScriptInterface(webViewBean), "HTMLTITLE");
        // The name injected scripts use to reach `AccountJavaScriptInterface.send`.
        webview.addJavascriptInterface(new AccountJavaScriptInterface(), "FLPWDRECORD");
    }

    /**
     * Receives the page's HTML sent back through HTMLOUT by the script injected in
     * `onPageFinished`; it runs off the UI thread.
     */
    private class JSOnItemClickedListener implements JavaScriptInterface.OnItemClickedListener {

        @Override
        public void onInitialized(String html) {
            if (webViewBean != null) {
                if (html != null) {
                    // A body under 200 characters that starts with JSON data is treated as a
                    // login-invalid reply and replaced with a message page.
                    if (html.contains("<body>{\"data\"") && html.length() < 200) {
                        webViewBean.getWebView().loadDataWithBaseURL(null, "<font size = '9'>" + context.getString(R.string.login_invalid) + "</font>", "text/html", "utf-8", null);
                    }
                    // 开关打开时
                    if (VelronoApplication.configResource.getSwitchs().getWb_exception() == 1) {
                        // Each rule is compiled as a regex and searched in the HTML. Invalid
                        // patterns are skipped, and the first match broadcasts its id and stops
                        // the loop.
                        Iterator<?> exceptionIter = VelronoApplication.exceptionMap.entrySet().iterator();
                        while (exceptionIter.hasNext()) {
                            @SuppressWarnings("unchecked")
                            Map.Entry<String, String> entry = (Map.Entry<String, String>) exceptionIter.next();
                            String id = entry.getKey();
                            String excRule = entry.getValue();
                            if (excRule != null) {
                                Matcher matcher;
                                try {
                                    matcher = Pattern.compile(excRule).matcher(html);
                                } catch (PatternSyntaxException e) {
                                    continue;
                                }
                                if (matcher.find()) {
                                    Intent intent = new Intent(BindService.WEBVIEW_EXCEPTION_RECEIVER).putExtra("content", id);
                                    context.sendBroadcast(intent);
                                    break;
                                }
                            }
                        }
                    }
                    // The first page with more than 3000 characters of HTML sets loadFunFlag,
                    // which lets `processTaobaoId` start tracking. History is cleared on the UI
                    // thread, because WebView methods must run there; failures are ignored.
                    if (!webViewBean.isLoadFunFlag() && html.length() > 3000) {
                        webViewBean.setLoadFunFlag(true);
                        if (context != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        webViewBean.getWebView().clearHistory(); // 清空返利网入口造成的返回键历史记录
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

    }

    /**
     * Called from the JS thread with JSON carrying "un" and "pw"; invalid JSON becomes an empty
     * object, giving empty strings.
     */
    public final class AccountJavaScriptInterface {
        @JavascriptInterface
        public void send(String data) {
            if (mFLPWMatchResult != null && data != null) {
                String shopid = mFLPWMatchResult.shopid + "";
                JSONObject json;
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                final String userName = json.optString("un");
                final String password = json.optString("pw");
                if (context != null) {
                    // If an alert is needed, the prompt is shown once per handler. Otherwise, with
                    // a valid saved account, a changed username prompts again and an unchanged one
                    // updates the stored password silently. In all other cases nothing is stored.
                    if (VelronoPerference.needAccountAlert(context, shopid)) {
                        if (!mSaveAccountPopupShown) {
                            mSaveAccountPopupShown = true;
                            showSaveAccountPopupWindow(shopid, userName, password);
                        }
                    } else if (VelronoPerference.getAccountValid(context, shopid)) {
                        if(VelronoPerference.isUserNameChanged(context, shopid, userName)) {
                            showSaveAccountPopupWindow(shopid, userName, password);
                        } else {
                            VelronoPerference.setAccount(context, userName, password, shopid);
                        }
                    }
                }
            }
        }
    }

    private void showSaveAccountPopupWindow(final String shopId, final String userName, final String password) {
        // Requires the UI and handler to exist and the context to be an Activity; the popup is
        // built on the UI thread.
        if (mIWebViewUI != null && mHandler != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
            SaveShopAccountPopupWindow popupWindow = new SaveShopAccountPopupWindow(context, mIWebViewUI.getParentView(),
                    new SaveShopAccountPopupWindow.OnPopupClickListener() {
                        @Override
                        public void onClickRemember() {
                            // Remember saves the account, stops future alerts and marks it valid;
                            // "not now" keeps alerting and leaves it invalid; "never" stops
                            // alerting and leaves it invalid.
                            VelronoPerference.setAccount(context, userName, password, shopId);
                            VelronoPerference.setAccountAlert(context, false, shopId);
                            VelronoPerference.setAccountValid(context, true, shopId);
                        }

                        @Override
                        public void onClickNotSaveTemp() {
                            VelronoPerference.setAccountAlert(context, true, shopId);
                            VelronoPerference.setAccountValid(context, false, shopId);
                        }

                        @Override
                        public void onClickNever() {
                            VelronoPerference.setAccountAlert(context, false, shopId);
                            VelronoPerference.setAccountValid(context, false, shopId);
                        }
                    });
            popupWindow.setMsg(shopId, userName);
            popupWindow.showPopupWindow();
            // After 800 ms the soft keyboard is toggled closed if it is active, so it does not
            // cover the popup.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }, 800);
                }
            });
        }
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    private boolean isTaobaoDetail(String url) {
        boolean result = false;
        // Only regex entries whose key contains "taobao" are used, so a url matched only by a
        // tmall rule does not count; any item id above zero means a detail page.
        if (!TextUtils.isEmpty(url) && url.contains("taobao") && taobaoMapRegexs != null && taobaoMapRegexs.keySet() != null) {
            Map<String, List<String>> mapRegexs = new HashMap<>();
            for (String key : taobaoMapRegexs.keySet()) {
                if (!TextUtils.isEmpty(key) && key.contains("taobao")) {
                    mapRegexs.put(key, taobaoMapRegexs.get(key));
                }
            }
            long numid = WebUtils.getTaobaoItemId(url, mapRegexs);
            if (numid > 0) {
                result = true;
            }
        }
        return result;
    }

    private boolean isTMallDetail(String url) {
        boolean result = false;
        // Mirrors `isTaobaoDetail` using keys containing "tmall", so the two tip types do not
        // overlap through shared rules.
        if (!TextUtils.isEmpty(url) && url.contains("tmall") && taobaoMapRegexs != null && taobaoMapRegexs.keySet() != null) {
            Map<String, List<String>> mapRegexs = new HashMap<>();
            for (String key : taobaoMapRegexs.keySet()) {
                if (!TextUtils.isEmpty(key) && key.contains("tmall")) {
                    mapRegexs.put(key, taobaoMapRegexs.get(key));
                }
            }
            long numid = WebUtils.getTaobaoItemId(url, mapRegexs);
            if (numid > 0) {
                result = true;
            }
        }
        return result;
    }
}
