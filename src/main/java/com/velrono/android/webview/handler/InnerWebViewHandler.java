/*
 * Drives an in-app web view on top of BaseWebViewHandler. initData builds the target URL and arms
 * a 30-second timeout. shouldOverrideUrlLoading chooses whether a link loads in place, goes to the
 * out browser, or opens as a velrono scheme. onPageFinished injects JavaScript that calls back
 * into the HTMLOUT and HTMLTITLE objects registered in addJavascriptInterface. Opening the out
 * browser needs a valid OAuth session; otherwise LoginActivity starts with request code 0, and
 * onActivityResult retries with the URL it returns.
 */
package com.velrono.android.webview.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SuperVelronoFragmentWebview;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.lib.R;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.service.BindService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.IfanliUtils;
import com.velrono.android.util.JavaScriptInterface;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class InnerWebViewHandler extends BaseWebViewHandler {
    public InnerWebViewHandler(Context context, IWebViewUI webviewBusiness) {
        super(context, webviewBusiness);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        // Uses wb 2 when the intent has no "wb" extra.
        int wb = intent.getIntExtra("wb", 2);
        urlBean.setWb(wb);
        // Cancels a timeout left from an earlier initData call, so only one task stays pending.
        if (clientTimeoutTask != null)
            mHandler.removeCallbacks(clientTimeoutTask);

        clientTimeoutTask = new ClientTimeOutTask(urlBean.getUrl());

        // 30000 ms is 30 seconds; onPageFinished cancels the task for any page outside the two
        // s.click hosts.
        mHandler.postDelayed(clientTimeoutTask, 30000);

        // Runs after setWb, so buildUrl sees the wb value just stored.
        String targetUrl = UrlBusiness.buildUrl(urlBean);
        urlBean.setTargetUrl(targetUrl);
    }

    @Override
    public boolean isSuperFanBrowser() {
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (super.shouldOverrideUrlLoading(view, url)) {
            // The base class consumed the URL. For a velrono scheme link, remember the page it was
            // opened from.
            if (Utils.isVelronoScheme(url) && mIWebViewUI instanceof SuperVelronoFragmentWebview) {
                ((SuperVelronoFragmentWebview)mIWebViewUI).lastUriInside = mCurrentUrl;
            }

            return true;
        } else {
            // Keeps the untouched link because url may be replaced by its embedded http form; the
            // inside-page checks use the converted url, while opening and scheme handling use
            // originalUrl.
            String originalUrl = url;

            // showweb 链接转换为其中的 http 链接
            if (IfanliUtils.isVelronoShowWeb(url)) {
                String httpUrl = IfanliUtils.convertToHttp(url);
                if (!TextUtils.isEmpty(httpUrl)) {
                    url = httpUrl;
                }
            }

            // On a detail page, a non-detail or goshop target goes to the out browser and a
            // velrono scheme opens directly; anything else returns false and loads in place. Off a
            // detail page, only velrono schemes are consumed.
            if (WebUtils.isInsidePage(mCurrentUrl)) {
                // 当前是详情页面
                if (!WebUtils.isInsidePage(url) || WebUtils.isGoshop(url)) {
                    // 不是详情
                    if (mIWebViewUI instanceof SuperVelronoFragmentWebview) {
                        ((SuperVelronoFragmentWebview)mIWebViewUI).lastUriInside = mCurrentUrl ;
                    }
                    // Passes originalUrl, so a velrono scheme link is later parsed by
                    // CustomUrlBridgeController rather than treated as plain http.
                    openOutBrowser(originalUrl);
                    return true;
                } else if (Utils.isVelronoScheme(originalUrl)) {
                    // 详情页内的 velrono scheme 链接
                    Utils.openVelronoScheme(context, originalUrl);
                    return true;
                } else {
                    // 详情页的跳转链接

                    return false;
                }
            } else {
                // 当前不是详情页面
                if (Utils.isVelronoScheme(originalUrl)){
                    Utils.openVelronoScheme(context,originalUrl);
                    return true;
                }

                return false;
            }
        }

    }

    /**
     * An empty URL shows a toast. A logged-in user gets a parameter bundle for the out browser.
     * Anyone else is sent to login, and the URL comes back through onActivityResult.
     */
    private void openOutBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            VelronoToast.makeText(context, context.getString(R.string.unknown_url), Toast.LENGTH_SHORT).show();
        } else if (Utils.isUserOAuthValid()) {
            Bundle param;
            if (Utils.isVelronoScheme(url)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                CustomUrlBridgeController controller = new CustomUrlBridgeController(context, intent);
                param = controller.getWebParams();
            } else {
                param = new Bundle();
                String iswapStr = UrlUtils.splitUrlQuery(url).getParameter("iswap");
                // iswap stays 1 when the query lacks it or it is not an integer: "?iswap=0" gives
                // 0, while a missing value or "?iswap=abc" throws inside the try and leaves 1.
                int iswap = 1;
                try {
                    iswap = Integer.parseInt(iswapStr);
                } catch (Exception e) {
                }
                param.putString("url", url);
                param.putInt("iswap", iswap);
                param.putString("lc", urlBean.getLc());
            }

            // Only a SuperVelronoFragmentWebview host receives the bundle; other hosts get nothing
            // opened.
            if (mIWebViewUI instanceof SuperVelronoFragmentWebview) {
                ((SuperVelronoFragmentWebview)mIWebViewUI).openOutBrowser(param);
            }
        } else {
            promoteLoginDialog(url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        super.onPageStarted(webView, url);
        // A noloading value of 0 shows the progress bar with no title; setProgressBarVisible(true)
        // below runs whatever the value.
        if (webViewBean.getNoloading() == 0) {
            mIWebViewUI.showProgressBar(null);
        }
        long numid = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);

        // formerUrl records only URLs without a Taobao item id (numid <= 0), so it keeps the last
        // non-item page.
        if (numid <= 0) {
            webViewBean.setFormerUrl(url);
        }

        mIWebViewUI.setProgressBarVisible(true);

        if (!WebUtils.isGoshop(url)) {
            // Passes item id 0 when setting the title of non-goshop pages.
            setPageTitle(webView, url, 0l);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mIWebViewUI.hideProgressBar();

        // Makes the page report document.title through the HTMLTITLE object registered in
        // addJavascriptInterface.
        view.loadUrl("javascript:window.HTMLTITLE.getTitle(document.title);");
        // For the two s.click hosts, the HTML is not sent and the timeout stays armed; it is
        // cancelled when a later page from another host finishes.
        if (!url.startsWith("http://s.click.taobao.com/") &&
                !url.startsWith("http://s.click.tmall.com/")) {
            // Wraps the full html innerHTML in head tags and hands it to HTMLOUT, which reaches
            // OnItemClickedListenerInside.onInitialized.
            view.loadUrl("javascript:window.HTMLOUT.onInitialized('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            // 取消超时任务
            if (clientTimeoutTask != null) {
                mHandler.removeCallbacks(clientTimeoutTask);
            }
        }

        WebUtils.doWebPageAction(context, view, url);
    }

    @Override
    public void addJavascriptInterface(WebView webview) {
        super.addJavascriptInterface(webview);

        JavaScriptInterface ji = new JavaScriptInterface(context);
        ji.setmListener(new OnItemClickedListenerInside());
        // Sets the velrono user agent on this web view before the bridge objects are attached.
        webview.getSettings().setUserAgentString(NetworkUtils.getVelronoUserAgent());
        webview.addJavascriptInterface(ji, "HTMLOUT");
        // The names HTMLOUT and HTMLTITLE must match the javascript: calls in onPageFinished, or
        // those calls find no object.
        webview.addJavascriptInterface(new TitleJavaScriptInterface(null), "HTMLTITLE");
    }

    /**
     * Receives page HTML from the injected script. It flags a login failure and scans the HTML
     * against the configured exception rules.
     */
    private class OnItemClickedListenerInside implements JavaScriptInterface.OnItemClickedListener {

        @Override
        public void onInitialized(String html) {
            // A null webViewBean or null html returns before the exception scan.
            if (webViewBean != null && html != null) {
                // A body starting with a JSON "data" object in under 200 characters counts as a
                // failed login, and the page is replaced with the login_invalid message.
                if (html.contains("<body>{\"data\"") && html.length() < 200) {
                    // 登录失效
                    webViewBean.getWebView().loadDataWithBaseURL(null, "<font size = '9'>" + context.getString(R.string.login_invalid) + "</font>", "text/html", "utf-8", null);
                }
            } else {
                return;
            }

            // 异常监听
            if (VelronoApplication.configResource.getSwitchs().getWb_exception() == 1) {
                StringBuilder content = new StringBuilder();

                Iterator<Map.Entry<String, String>> exceptionIter = VelronoApplication.exceptionMap.entrySet().iterator();
                while( exceptionIter.hasNext() ) {
                    Map.Entry<String, String> entry = exceptionIter.next();
                    String id = entry.getKey();
                    String excRule = entry.getValue();

                    if( excRule != null ) {
                        // Each rule is tried first as a plain substring, then as a regex; an
                        // invalid pattern is swallowed and leaves matched false.
                        boolean matched = html.contains(excRule);
                        if (!matched) {
                            try {
                                Pattern regex = Pattern.compile(excRule);
                                Matcher matcher = regex.matcher(html);
                                matched = matcher.find();
                            } catch (PatternSyntaxException e) {
                            }
                        }
                        if (matched) {
                            // content keeps growing across matches, so each broadcast carries
                            // every id matched so far: if rules a and b both match, the broadcasts
                            // are "{[a]}" and then "{[a]}{[b]}".
                            content.append("{[" + id + "]}");

                            Intent intent = new Intent(BindService.WEBVIEW_EXCEPTION_RECEIVER).putExtra("content", content.toString());
                            // setPackage limits delivery to receivers in the velrono package.
                            intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }

    private void promoteLoginDialog(String url) {
        // Carries the pending URL as the "type" extra; request code 0 matches the case handled in
        // onActivityResult.
        Intent i = new Intent(context, LoginActivity.class).putExtra("type", url);

        mIWebViewUI.startActivityForResult(i, 0);
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only RESULT_OK with non-null data retries; the "type" extra read back is passed to
            // openOutBrowser, which shows a toast if it is empty.
            case 0: // from LoginActivity
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String url = data.getStringExtra("type");
                        openOutBrowser(url);
                    }
                }
                break;
            default:
                break;
        }

    }
}
