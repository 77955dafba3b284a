/*
 * Classifies URLs by testing them against regular expressions, configures WebViews, and builds or
 * dispatches share-scheme URLs. Most predicates start from a built-in pattern array and swap in
 * arrays from VelronoApplication.resourceData or configResource when those are set, so their
 * results depend on configuration being loaded before the call. Sharing runs in two stages. A
 * getShareActionMap variant turns templates into one type 1 share URL per target, and
 * Utils.showShareDialog shows them. processShareScheme then parses such a URL and either expands a
 * type 2 request into per-target type 1 URLs or posts straight through ShareUtil. Every method is
 * static and the class holds no fields.
 */
package com.velrono.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.SendShareFeedBackTask;
import com.velrono.android.bean.ShopRuleBean;
import com.velrono.android.bean.ShopRules;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.UrlFilterBean;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.manager.ChannelManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * URL classification by regex, WebView setup, and building and handling share scheme URLs. Most
 * patterns come from VelronoApplication configuration, with built-in defaults when none is
 * configured.
 */
public class WebUtils {

    public static boolean filterAllUrl(String curentUrl, String targetUrl) {
        boolean bfilter = true;
        if (TextUtils.isEmpty(curentUrl)) {
            return bfilter;
        } else if (TextUtils.isEmpty(targetUrl)) {
            // Only reached with a non-empty curentUrl, so this case means the target alone is
            // missing.
            bfilter = false;
        } else {
            // Each pattern is compiled anew on every call. An invalid expression in the
            // configuration throws PatternSyntaxException out to the caller.
            for (UrlFilterBean filter : VelronoApplication.pageSchemeRege) {
                if (TextUtils.isEmpty(filter.getCurrent())
                        || TextUtils.isEmpty(filter.getTarget())) {
                    // A pair with an empty side is ignored rather than treated as matching
                    // everything.
                    continue;
                }

                Pattern pCur = Pattern.compile(filter.getCurrent());
                Matcher mCur = pCur.matcher(curentUrl);
                if (mCur.find()) {// 如果当前放过滤
                    // The target pattern is compiled only after the current side has matched, so a
                    // pair whose current side misses costs one compile.
                    Pattern pTar = Pattern.compile(filter.getTarget());
                    Matcher mTar = pTar.matcher(targetUrl);
                    if (mTar.find()) {// 如果目标也被过滤
                        return true;
                    }
                }
            }
            // Reached when no pair matched both URLs, which includes an empty rule list.
            bfilter = false;
        }
        return bfilter;
    }

    /**
     * Tells whether the tab rules registered for shopid contain a pair whose current pattern is
     * found in curentUrl and whose target pattern is found in targetUrl. Any empty argument, or an
     * empty or missing rule list, gives false. For example, shopid "42" with a rule entry whose id
     * prints as 42 and a pair ("item", "cart") gives true for curentUrl ".../item.htm" and
     * targetUrl ".../cart".
     */
    public static boolean matchUrl(String shopid, String curentUrl,
            String targetUrl) {
        boolean bmatch = false;
        if (TextUtils.isEmpty(curentUrl)) {
            return bmatch;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return bmatch;
        }
        if (TextUtils.isEmpty(shopid)) {
            return bmatch;
        }
        // configResource and its shop are read without a null check, so both must already be
        // loaded before this is called.
        List<ShopRules> tabRules = VelronoApplication.configResource.getShop()
                .getTab_rules();
        // A null list and an empty list are handled alike and give false.
        if (tabRules == null || tabRules.size() == 0) {
            return bmatch;
        }
        for (ShopRules rules : tabRules) {
            // Concatenating with an empty string turns the id into its text form whatever its
            // declared type, so the comparison is textual: "042" does not equal an id that prints
            // as 42.
            if (!shopid.equals(rules.getShopid() + "")) {
                continue;
            }
            // Several entries may carry the same shop id. Each one is searched in turn until some
            // pair matches.
            List<ShopRuleBean> rulesBean = rules.getRules();
            if (rulesBean == null || rulesBean.size() <= 0) {
                continue;
            }
            // Pairs are tried in list order, and the first pair whose two patterns both match ends
            // the whole search with true.
            for (ShopRuleBean rule : rulesBean) {
                Pattern pCur = Pattern.compile(rule.getCurrent());
                Matcher mCur = pCur.matcher(curentUrl);
                if (mCur.find()) {// 如果当前放过滤
                    Pattern pTar = Pattern.compile(rule.getTarget());
                    Matcher mTar = pTar.matcher(targetUrl);
                    if (mTar.find()) {// 如果目标也被过滤
                        return true;
                    }
                }
            }

        }
        // Stays false when no entry for the shop had a pair that matched both URLs.
        return bmatch;
    }

    public static boolean dowloadAPK(Context context, String url) {
        boolean isapk = false;
        Pattern apkPattern = Pattern
                .compile("http(?:s)?[\\w:\\/.%]*\\.apk(?:\\?|$)");
        // url must be non-null, because the matcher is built from it without a check.
        Matcher apkMatcher = apkPattern.matcher(url);
        if (apkMatcher.find()) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            isapk = true;
        }
        return isapk;
    }

    /**
     * Returns true when any non-null cart pattern is found in url. A configured tbCartReges array
     * replaces both built-in patterns entirely rather than adding to them.
     * VelronoApplication.resourceData is read directly, so it must be set before the call.
     */
    public static boolean isCartPage(String url) {
        String[] cartRege=new String[]{
                "^(http:\\/\\/h5\\.m\\.taobao\\.com\\/awp\\/base\\/cart\\.htm[^^]*?)",
                "^(http:\\/\\/h5\\.m\\.taobao\\.com\\/cart\\/index\\.htm.*)"
        };
        // Only a null array keeps the defaults. An empty configured array is used as is and makes
        // the method return false for every URL.
        if(VelronoApplication.resourceData.tbCartReges!=null) {
            cartRege=VelronoApplication.resourceData.tbCartReges;
        }
        // Null entries in the array are skipped. The first pattern that is found ends the loop.
        for (int i = 0; i < cartRege.length; i++) {
            if (cartRege[i] == null)
                continue;
            Pattern patten = Pattern.compile(cartRege[i]);
            Matcher matcher = patten.matcher(url);
            if (matcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme as isCartPage, but for the buy step reached from the cart. The built-in pattern
     * requires "#!/awp/core/buy.htm" after the cart page and then a cartIds parameter made of
     * digits, captured in group 2. Only the yes or no result is returned, and the captured id is
     * discarded.
     */
    public static boolean isCartBuyPage(String url) {
        String[] cartBuyRege = new String[]{
                "^(http:\\/\\/h5\\.m\\.taobao\\.com\\/awp\\/base\\/cart\\.htm[^^]*?#!\\/awp\\/core\\/buy\\.htm[^^]*?cartIds=(\\d+).*?)"};
        // A configured tbCartBuyReges array replaces the single default. As in isCartPage,
        // resourceData itself must be non-null.
        if (VelronoApplication.resourceData.tbCartBuyReges != null) {
            cartBuyRege = VelronoApplication.resourceData.tbCartBuyReges;
        }

        for (int i = 0; i < cartBuyRege.length; i++) {
            if (cartBuyRege[i] == null)
                continue;
            Pattern patten = Pattern.compile(cartBuyRege[i]);
            Matcher matcher = patten.matcher(url);
            if (matcher.find()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests url against a single rule: the configured goshopRule when resourceData exists and the
     * rule is non-empty, otherwise the built-in default. Unlike the array-based predicates, only
     * one expression is ever checked. An empty url gives false before any pattern is compiled.
     */
    public static boolean isGoshop(String url) {
        boolean res = false;
        if (TextUtils.isEmpty(url)) {
            return res;
        }
        // The default accepts either of two hosts followed by "/goshop/go" and anything after it.
        // With find, it can also match inside a longer string.
        String rule="http:\\/\\/fun\\.(rebatealt|rebate)\\.example\\/goshop\\/go.*";
        if (VelronoApplication.resourceData != null
                && !TextUtils
                        .isEmpty(VelronoApplication.resourceData.goshopRule)) {
            rule = VelronoApplication.resourceData.goshopRule;
        }
        // A malformed goshopRule in the configuration throws PatternSyntaxException here.
        Pattern p1 = Pattern.compile(rule);
        Matcher m1 = p1.matcher(url);
        if (m1.find()) {
            return true;
        }

        return res;
    }

    /**
     * A plain prefix test against two fixed addresses. No configuration is consulted, so changing
     * these hosts means editing the literals.
     */
    public static boolean isGourl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith("http://fun.rebatealt.example/api/user/gourl") || url
                        .startsWith("http://fun.rebate.example/api/user/gourl"));
    }

    public static boolean isInsidePage(String url) {
        boolean res = false;
        if (TextUtils.isEmpty(url)) {
            return res;
        }
        // The default rule is replaced as a whole when velronoInternalRules is non-null, even if
        // the configured array is empty.
        String[] reges=new String[]{"http:\\/\\/(.*)\\.(.*)(rebatealt|rebate)\\.example(.*)"};
        if (VelronoApplication.resourceData != null
                && VelronoApplication.resourceData.velronoInternalRules != null) {
            reges = VelronoApplication.resourceData.velronoInternalRules;
        }
        for (int i = 0; i < reges.length; i++) {
            String rule = reges[i];
            if (TextUtils.isEmpty(rule)) {
                continue;
            }
            Pattern p1 = Pattern.compile(rule);
            Matcher m1 = p1.matcher(url);
            if (m1.find()) {
                return true;
            }
        }

        return res;
    }
    public static boolean isImageUrl(String url) {
        String pattern="http:\\/\\/(.*)?\\.(jpg|png|bmp|gif|jpeg|tiff)(.*)?";
        Pattern p1 = Pattern.compile(pattern);
        // url must be non-null, because toLowerCase is called on it directly.
        Matcher m1 = p1.matcher(url.toLowerCase());
        if (m1.find()) {
            return true;
        }
        return false;
    }
    /**
     * 判断s.click的
     *
     * @param url
     * @return
     */
    public static boolean isSclickUrl(String url) {
        // Checks url against the configured sclickRules, or against one built-in pattern when none
        // are configured. Empty entries are skipped, and the first pattern that is found returns
        // true.
        boolean isSshow = false;
        // The default covers two click-redirect hosts under the same "s.click" prefix, followed by
        // anything.
        String[] reges=new String[]{"http:\\/\\/s\\.click\\.(taobao|tmall)\\.com.*"};
        if (VelronoApplication.resourceData != null && VelronoApplication.resourceData.sclickRules != null) {
            reges = VelronoApplication.resourceData.sclickRules;
        }
        for (int i = 0; i < reges.length; i++) {
            String rule = reges[i];
            if(TextUtils.isEmpty(rule)){
                continue;
            }
            Pattern p1 = Pattern.compile(rule);
            Matcher m1 = p1.matcher(url);
            if (m1.find()) {
                return true;
            }
        }
        return isSshow;
    }

    /**
     * Looks the id up in two levels. Each map key is a pattern that picks which URLs its list
     * applies to, and each regex in that list must capture the id in group 1. The first capture
     * that parses as a long is returned. It returns 0 for an empty url or when nothing matches, so
     * callers read 0 as no id. For example, key "item" with regex "id=(\\d+)" gives 123 for
     * ".../item.htm?id=123".
     */
    public static long getTaobaoItemId(String url,Map<String, List<String>> mapRegexs) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        // 0 doubles as the not-found value, so an id that really is 0 cannot be told apart from a
        // miss.
        long itemId = 0;
        String key, regex;

        // mapRegexs must be non-null. When several keys match, the map's iteration order decides
        // which list is tried first.
        for (Map.Entry<String, List<String>> entry : mapRegexs.entrySet()) {
            key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Pattern patternKey = Pattern.compile(key);
            Matcher matcherKey = patternKey.matcher(url);
            if(!matcherKey.find()){
                continue;
            }
            List<String> regs = entry.getValue();
            // Each value list must be non-null, because it is iterated without a check. Empty
            // regex strings inside it are skipped.
            for (String reg : regs) {
                regex = reg;

                if (TextUtils.isEmpty(regex)) {
                    continue;
                }
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    // Long.parseLong rejects null as well as non-digits with
                    // NumberFormatException. A failed parse, including a group that did not take
                    // part in the match, moves on to the next regex.
                    try {
                        return Long.parseLong(matcher.group(1));
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
        }
        return itemId;
    }


    /**
     * Returns group 1 of the first non-empty regex found in url, as an unparsed string. It returns
     * null when regxs is null or nothing matches. A group that did not take part in the match also
     * comes back as null. url must be non-null whenever a non-empty regex is present.
     */
    public static String getJdItemId(String url, List<String> regxs) {
        if(regxs==null) {
            return null;
        }
        // Stays null unless a regex matches, so null is the not-found signal here, where
        // getTaobaoItemId uses 0.
        String itemId = null;
            for (String regx : regxs) {
                if (TextUtils.isEmpty(regx)) {
                    continue;
                }
                Pattern pattern = Pattern.compile(regx);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        return itemId;
    }

    /**
     * Derives the mTc value of webBean from the lc query parameter of checkData. Known lc values,
     * each VELRONO_LC plus a suffix, map to a fixed value, usually the suffix with "_wv" appended.
     * The favourite and price codes share "_fav_all_wv" or "_fav_price_wv". Any other lc is copied
     * through unchanged. When lc is absent or empty, webBean is left untouched. For example,
     * VELRONO_LC + "_fav_all_b2c" becomes VELRONO_LC + "_fav_all_wv".
     */
    public static void setConvertTc(WebViewBean webBean, String checkData) {
        VelronoUrl velronoUrl = new VelronoUrl(checkData);
        // Both checks are needed: containsKey alone would accept "lc=" with an empty value, which
        // would then overwrite mTc with an empty string.
        if (velronoUrl.containsKey("lc")
                && !TextUtils.isEmpty(velronoUrl.getQueryParameter("lc"))) {
            // Comparisons are exact and case-sensitive, and the first equal branch wins. Each lc
            // value appears in only one branch, so their order does not change the result.
            if ((VelronoConfig.VELRONO_LC + "_home_tttj").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_tttj_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_juhuasuan")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_juhuasuan_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_tmtm").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_tmtm_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_taojinbi").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_taojinbi_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_hotmall_wv")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_wv_wv ");
            } else if ((VelronoConfig.VELRONO_LC + "_search_tao")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_search_tao_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_fav_all_tao")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                // Three different favourite sources collapse onto the same value, so later code
                // cannot tell them apart through mTc.
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_fav_all_b2c")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_fav_all_url")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_fav_price_tao")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_price_all_b2c")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_fav_price_url")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_hotmall")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                // The plain "_home_hotmall" code is separate from the "_home_hotmall_wv" case
                // handled above, and the two map to different values.
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_hotmall_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_taobao_fav")
                    .equals(velronoUrl.getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_taobao_fav_wv");
            } else {
                // Unknown codes pass through as they are, so a new page code only needs a branch
                // here if it must be renamed.
                webBean.setmTc(velronoUrl.getQueryParameter("lc"));
            }
        }
    }

    /**
     * Creates a WebView for outside pages with JavaScript, DOM storage, a web database in the
     * app's private "database" directory, a wide viewport with overview mode, automatic image
     * loading, and built-in zoom without on-screen buttons. A non-empty userAgent replaces the
     * default one. Unlike getCommonWebView, loadUrl is not filtered and geolocation is not
     * enabled.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public static WebView getOutSideWebView(Context context,
            final String userAgent) {
        WebView webView = new WebView(context);
        // The touch listener returns false, so after focus is requested the event still goes
        // through the WebView's own touch handling, including scrolling and link taps.
        if (!UIUtils.hasHoneycomb()) {// 3.0以下触摸时确保WebView获得焦点
            webView.requestFocus(View.FOCUS_DOWN);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    }
                    return false;
                }
            });
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);
        // setDisplayZoomControls exists only from API 11. Catching Error as well as Exception also
        // absorbs the NoSuchMethodError an older runtime would raise, and setBuiltInZoomControls
        // has already taken effect by then.
        try {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        } catch (Exception | Error e) {
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The path comes from the application context, so every view made here shares one
        // directory whichever Activity supplies the context.
        String databasePath = context.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // A null or empty userAgent keeps the platform default string.
        if (!TextUtils.isEmpty(userAgent)) {
            webSettings.setUserAgentString(userAgent);
        }
        return webView;
    }

    /**
     * Builds the in-app WebView with the same settings as getOutSideWebView plus geolocation. It
     * also overrides the one-argument loadUrl to filter javascript: URLs. The user agent is never
     * changed here.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public static WebView getCommonWebView(Context context) {
        // Only loadUrl(String) is overridden. The two-argument form that webViewloadUrl uses on
        // newer versions does not go through this code.
        WebView webView = new WebView(context) {
            public void loadUrl(String url) {

                HitTestResult testResult = null;
                // Any failure while reading the hit-test result counts as having no result, and
                // the URL then loads normally through the else branch.
                try {
                    testResult = getHitTestResult();
                } catch (Exception e) {
                    testResult = null;
                }

                // When the hit-test type equals 9, a javascript: URL is loaded only if it contains
                // one of the function names stored as values in
                // VelronoApplication.webPageActionMap. In every other case, including javascript:
                // URLs under other hit-test types, the URL loads unchanged. doWebPageAction builds
                // its scripts from those same function names, so they pass this check.
                if (url.startsWith("javascript:") && testResult != null
                        && testResult.getType() == 9) {
                    for (String func : VelronoApplication.webPageActionMap
                            .values()) {
                        if(url.contains(func)) {
                            super.loadUrl(url);
                        }
                    }
                } else {
                    super.loadUrl(url);
                }
            };
        };

        if (!UIUtils.hasHoneycomb()) {// 3.0以下触摸时确保WebView获得焦点
            webView.requestFocus(View.FOCUS_DOWN);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    }
                    return false;
                }
            });
        }

        // From here on the settings match getOutSideWebView, except for the extra SDK guard and
        // geolocation.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);
        try {
            webSettings.setBuiltInZoomControls(true);
            // Here the zoom-button call is guarded by an SDK check as well as by the catch below.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
        } catch (Exception |Error e) {
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String databasePath = context.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);

        // 支持定位
        webSettings.setGeolocationEnabled(true);
        // Geolocation permission data is kept under the app's files directory, apart from the web
        // database path set above.
        webSettings.setGeolocationDatabasePath(context.getFilesDir().getPath());
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);

        return webView;
    }

    /**
     * 是不是淘宝详情页
     *
     * @param urlStr
     * @return
     */
    public static boolean isTaobaoDetail(String urlStr,Map<String, List<String>> mapRegexs) {
        // True exactly when getTaobaoItemId finds an id that parses to a positive long. Both a
        // miss, which returns 0, and a captured negative number count as not a detail page.
        return getTaobaoItemId(urlStr,mapRegexs) > 0;
    }

    /**
     * Builds the per-target share map from the product's own templates and shows the dialog with
     * it. When the product or its share list is null, the null map is handed to
     * Utils.showShareDialog as is.
     */
    public static void processSfShareScheme(Context context,
            SuperfanProductBean product) {
        Map<String, String> actionMap = getShareActionMap(product);
        Utils.showShareDialog(actionMap, context);
    }

    /**
     * Variant that takes its templates from the brand's share list and fills placeholders from
     * both brand and product fields.
     */
    public static void processSfShareScheme(Context context,
            SuperfanBrandDetailBean brand, SuperfanProductBean product) {
        Map<String, String> actionMap = getShareActionMap(brand, product);
        Utils.showShareDialog(actionMap, context);
    }

    /**
     * Variant whose templates are passed through verbatim, with no placeholder filling.
     */
    public static void processSfShareScheme(Context context,
            Map<String, SuperfanShareBean> map) {
        Map<String, String> actionMap = getShareActionMap(map);
        Utils.showShareDialog(actionMap, context);
    }

    /**
     * Builds one share-scheme URL per entry of brand.getShareList(), keyed by the entry's key.
     * Before that, every ${...} placeholder in title, content, link and image is replaced with a
     * brand or product field. It returns null when brand or its list is null. An entry is dropped
     * when both its title and content come out empty, or when any step throws, for example on an
     * unparsable price or a product with no images. A later entry with the same key overwrites an
     * earlier one.
     */
    public static Map<String, String> getShareActionMap(
            SuperfanBrandDetailBean brand, SuperfanProductBean product) {
        if (brand == null) {
            return null;
        }
        // A null list gives null. An empty list gives an empty map, and callers must handle both.
        List<SuperfanShareBean> list = brand.getShareList();
        if (list == null) {
            return null;
        }

        // A HashMap, so the order of targets when the map is iterated is unspecified.
        Map<String, String> actionMap = new HashMap<String, String>();
        SuperfanShareBean bean;
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);
            String item = bean.key;
            // The try covers the whole entry, so a failure in one template skips only that entry
            // and the loop goes on with the next.
            try {
                // If the price does not parse, the whole entry is skipped by the outer catch. A
                // bad velrono only logs and leaves velrono at 0. For example, price "100" and velrono
                // "15.5" give "84.5" to StringFormater.getFormatPrice for ${actualPrice}.
                float price = Float.parseFloat(product.getProductPrice());
                float velrono = 0;
                try {
                    velrono = Float.parseFloat(product.getProductVelrono());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The literal word 空格 becomes a single space before any placeholder is filled.
                // Null text fields are replaced with an empty string. Brand and shop ids are
                // turned into text by concatenation instead of being null-checked. ${imgUrl} uses
                // the HD address of the first image, so an empty image list throws and the entry
                // is dropped.
                String title = bean.title.replaceAll("空格", " ")
                        .replaceAll("\\$\\{brandName\\}",
                                brand.getBrandName() == null ? "" : brand
                                        .getBrandName())
                        .replaceAll("\\$\\{brandBrief\\}",
                                brand.getDetailTip() == null ? "" : brand
                                        .getDetailTip())
                        .replaceAll("\\$\\{productName\\}",
                                product.getProductName() == null ? "" : product
                                        .getProductName())
                        .replaceAll("\\$\\{originalPrice\\}",
                                product.getOriginalPrice() == null ? ""
                                        : product.getOriginalPrice())
                        .replaceAll("\\$\\{price\\}",
                                product.getProductPrice() == null ? "" : product
                                        .getProductPrice())
                        .replaceAll("\\$\\{fanli\\}",
                                product.getProductVelrono() == null ? "" : product
                                        .getProductVelrono())
                        .replaceAll("\\$\\{saleNum\\}",
                                product.getSaleNum() == null ? "" : product
                                        .getSaleNum())
                        .replaceAll("\\$\\{discount\\}",
                                product.getProductDiscount() == null ? ""
                                        : product.getProductDiscount())
                        .replaceAll("\\$\\{pid\\}",
                                product.getProductId() == null ? "" : product
                                        .getProductId())
                        .replaceAll("\\$\\{bid\\}", brand.getBrandId() + "")
                        .replaceAll("\\$\\{shopId\\}",
                                product.getShopId() + "")
                        .replaceAll(
                                "\\$\\{actualPrice\\}",
                                StringFormater.getFormatPrice((price - velrono)
                                        + ""))
                        .replaceAll(
                                "\\$\\{imgUrl\\}",
                                ((SuperfanImageBean) product.getImageList().get(0))
                                        .getImageUrlHD() == null ? "" : ((SuperfanImageBean) product
                                        .getImageList().get(0)).getImageUrlHD());
                // content gets the same chain as title. Any change to the placeholder set has to
                // be repeated in all four chains of this method and in the product variant below.
                String content = bean.content.replaceAll("空格", " ")
                        .replaceAll("\\$\\{brandName\\}",
                                brand.getBrandName() == null ? "" : brand
                                        .getBrandName())
                        .replaceAll("\\$\\{brandBrief\\}",
                                brand.getDetailTip() == null ? "" : brand
                                        .getDetailTip())
                        .replaceAll("\\$\\{productName\\}",
                                product.getProductName() == null ? "" : product
                                        .getProductName())
                        .replaceAll("\\$\\{originalPrice\\}",
                                product.getOriginalPrice() == null ? ""
                                        : product.getOriginalPrice())
                        .replaceAll("\\$\\{price\\}",
                                product.getProductPrice() == null ? "" : product
                                        .getProductPrice())
                        .replaceAll("\\$\\{fanli\\}",
                                product.getProductVelrono() == null ? "" : product
                                        .getProductVelrono())
                        .replaceAll("\\$\\{saleNum\\}",
                                product.getSaleNum() == null ? "" : product
                                        .getSaleNum())
                        .replaceAll("\\$\\{discount\\}",
                                product.getProductDiscount() == null ? ""
                                        : product.getProductDiscount())
                        .replaceAll("\\$\\{pid\\}",
                                product.getProductId() == null ? "" : product
                                        .getProductId())
                        .replaceAll("\\$\\{bid\\}", brand.getBrandId() + "")
                        .replaceAll("\\$\\{shopId\\}",
                                product.getShopId() + "")
                        .replaceAll(
                                "\\$\\{actualPrice\\}",
                                StringFormater.getFormatPrice((price - velrono)
                                        + ""))
                        .replaceAll(
                                "\\$\\{imgUrl\\}",
                                ((SuperfanImageBean) product.getImageList().get(0))
                                        .getImageUrlHD() == null ? "" : ((SuperfanImageBean) product
                                        .getImageList().get(0)).getImageUrlHD());
                // link is filled the same way. appendQueryParameter encodes it later as a single
                // query value, so characters such as & inside it do not split the share URL.
                String link = bean.link.replaceAll("空格", " ")
                        .replaceAll("\\$\\{brandName\\}",
                                brand.getBrandName() == null ? "" : brand
                                        .getBrandName())
                        .replaceAll("\\$\\{brandBrief\\}",
                                brand.getDetailTip() == null ? "" : brand
                                        .getDetailTip())
                        .replaceAll("\\$\\{productName\\}",
                                product.getProductName() == null ? "" : product
                                        .getProductName())
                        .replaceAll("\\$\\{originalPrice\\}",
                                product.getOriginalPrice() == null ? ""
                                        : product.getOriginalPrice())
                        .replaceAll("\\$\\{price\\}",
                                product.getProductPrice() == null ? "" : product
                                        .getProductPrice())
                        .replaceAll("\\$\\{fanli\\}",
                                product.getProductVelrono() == null ? "" : product
                                        .getProductVelrono())
                        .replaceAll("\\$\\{saleNum\\}",
                                product.getSaleNum() == null ? "" : product
                                        .getSaleNum())
                        .replaceAll("\\$\\{discount\\}",
                                product.getProductDiscount() == null ? ""
                                        : product.getProductDiscount())
                        .replaceAll("\\$\\{pid\\}",
                                product.getProductId() == null ? "" : product
                                        .getProductId())
                        .replaceAll("\\$\\{bid\\}", brand.getBrandId() + "")
                        .replaceAll("\\$\\{shopId\\}",
                                product.getShopId() + "")
                        .replaceAll(
                                "\\$\\{actualPrice\\}",
                                StringFormater.getFormatPrice((price - velrono)
                                        + ""))
                        .replaceAll(
                                "\\$\\{imgUrl\\}",
                                ((SuperfanImageBean) product.getImageList().get(0))
                                        .getImageUrlHD() == null ? "" : ((SuperfanImageBean) product
                                        .getImageList().get(0)).getImageUrlHD());
                // image is filled the same way and is carried as the img parameter of the share
                // URL.
                String image = bean.image.replaceAll("空格", " ")
                        .replaceAll("\\$\\{brandName\\}",
                                brand.getBrandName() == null ? "" : brand
                                        .getBrandName())
                        .replaceAll("\\$\\{brandBrief\\}",
                                brand.getDetailTip() == null ? "" : brand
                                        .getDetailTip())
                        .replaceAll("\\$\\{productName\\}",
                                product.getProductName() == null ? "" : product
                                        .getProductName())
                        .replaceAll("\\$\\{originalPrice\\}",
                                product.getOriginalPrice() == null ? ""
                                        : product.getOriginalPrice())
                        .replaceAll("\\$\\{price\\}",
                                product.getProductPrice() == null ? "" : product
                                        .getProductPrice())
                        .replaceAll("\\$\\{fanli\\}",
                                product.getProductVelrono() == null ? "" : product
                                        .getProductVelrono())
                        .replaceAll("\\$\\{saleNum\\}",
                                product.getSaleNum() == null ? "" : product
                                        .getSaleNum())
                        .replaceAll("\\$\\{discount\\}",
                                product.getProductDiscount() == null ? ""
                                        : product.getProductDiscount())
                        .replaceAll("\\$\\{pid\\}",
                                product.getProductId() == null ? "" : product
                                        .getProductId())
                        .replaceAll("\\$\\{bid\\}", brand.getBrandId() + "")
                        .replaceAll("\\$\\{shopId\\}",
                                product.getShopId() + "")
                        .replaceAll(
                                "\\$\\{actualPrice\\}",
                                StringFormater.getFormatPrice((price - velrono)
                                        + ""))
                        .replaceAll(
                                "\\$\\{imgUrl\\}",
                                ((SuperfanImageBean) product.getImageList().get(0))
                                        .getImageUrlHD() == null ? "" : ((SuperfanImageBean) product
                                        .getImageList().get(0)).getImageUrlHD());

                // An entry needs a non-empty title or content. link and image may be empty.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
                    Uri.Builder builder = new Uri.Builder();
                    // The URL has the form
                    // <VELRONO_SCHEME>://m.rebate.example/app/share?type=1&target=<key>&content=...
                    // . Because the type is 1, processShareScheme posts directly to that target.
                    // cd and cb are empty, so no page callback runs and empty data goes to the
                    // feedback task.
                    builder.scheme(VelronoConfig.VELRONO_SCHEME)
                            .authority("m.rebate.example").appendPath("app")
                            .appendPath("share")
                            .appendQueryParameter("type", "1")
                            .appendQueryParameter("target", item)
                            .appendQueryParameter("content", content)
                            .appendQueryParameter("url", link)
                            .appendQueryParameter("title", title)
                            .appendQueryParameter("img", image)
                            .appendQueryParameter("cd", "")
                            .appendQueryParameter("cb", "");
                    actionMap.put(item, builder.build().toString());
                }
            } catch (Exception e) {

            }

        }

        return actionMap;
    }

    /**
     * Builds share URLs for six fixed targets from product.getShareList(). Each target uses the
     * template under its own key or, when that is absent, the one under "default". Placeholders
     * are filled from product fields only. There is no ${brandBrief} and no 空格 replacement in this
     * variant. A target with neither its own nor a default template throws inside the try and is
     * left out, so the map can be empty. It is null only when product or its share list is null.
     */
    public static Map<String, String> getShareActionMap(
            SuperfanProductBean product) {
        if (product == null) {
            return null;
        }
        Map<String, SuperfanShareBean> shareMap = product.getShareList();
        if (shareMap == null) {
            return null;
        }
        // These keys decide which targets can ever appear in the result. A template stored under
        // any other key is used only if it is named "default".
        String[] splitedTarget = new String[] { "weibo", "wx_session",
                "wx_timeline", "qzone", "tencent", "copy" };
        Map<String, String> actionMap = new HashMap<String, String>();
        SuperfanShareBean bean;
        for (int i = 0; i < splitedTarget.length; i++) {
            String item = splitedTarget[i];
            bean = shareMap.get(item);
            if (bean == null) {
                bean = shareMap.get("default");
            }

            try {
                // As in the brand variant, an unparsable price drops the target, while an
                // unparsable velrono only logs and counts as 0. For example, price "59.9" with
                // velrono "abc" passes "59.9" to StringFormater.getFormatPrice.
                float price = Float.parseFloat(product.getProductPrice());
                float velrono = 0;
                try {
                    velrono = Float.parseFloat(product.getProductVelrono());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same placeholder chain as the brand variant, except that brand name and brand id
                // are read from the product.
                String title = bean.title
                        .replaceAll("\\$\\{brandName\\}",
                                product.getBrandName() == null ? "" : product
                                        .getBrandName())
                        .replaceAll("\\$\\{productName\\}",
                                product.getProductName() == null ? "" : product
                                        .getProductName())
                        .replaceAll("\\$\\{originalPrice\\}",
                                product.getOriginalPrice() == null ? ""
                                        : product.getOriginalPrice())
                        .replaceAll("\\$\\{price\\}",
                                product.getProductPrice() == null ? "" : product
                                        .getProductPrice())
                        .replaceAll("\\$\\{fanli\\}",
                                product.getProductVelrono() == null ? "" : product
                                        .getProductVelrono())
                        .replaceAll("\\$\\{saleNum\\}",
                                product.getSaleNum() == null ? "" : product
                                        .getSaleNum())
                        .replaceAll("\\$\\{discount\\}",
                                product.getProductDiscount() == null ? ""
                                        : product.getProductDiscount())
                        .replaceAll("\\$\\{pid\\}",
                                product.getProductId() == null ? "" : product
                                        .getProductId())
                        .replaceAll("\\$\\{bid\\}", product.getBrandId() + "")
                        .replaceAll("\\$\\{shopId\\}",
                                product.getShopId() + "")
                        .replaceAll(
                                "\\$\\{actualPrice\\}",
                                StringFormater.getFormatPrice((price - velrono)
                                        + ""))
                        .replaceAll(
                                "\\$\\{imgUrl\\}",
                                ((SuperfanImageBean) product.getImageList().get(0))
                                        .getImageUrlHD() == null ? "" : ((SuperfanImageBean) product
                                        .getImageList().get(0)).getImageUrlHD());
                String content = bean.content
                        .replaceAll("\\$\\{brandName\\}",
                                product.getBrandName() == null ? "" : product
                                        .getBrandName())
                        .replaceAll("\\$\\{productName\\}",
                                product.getProductName() == null ? "" : product
                                        .getProductName())
                        .replaceAll("\\$\\{originalPrice\\}",
                                product.getOriginalPrice() == null ? ""
                                        : product.getOriginalPrice())
                        .replaceAll("\\$\\{price\\}",
                                product.getProductPrice() == null ? "" : product
                                        .getProductPrice())
                        .replaceAll("\\$\\{fanli\\}",
                                product.getProductVelrono() == null ? "" : product
                                        .getProductVelrono())
                        .replaceAll("\\$\\{saleNum\\}",
                                product.getSaleNum() == null ? "" : product
                                        .getSaleNum())
                        .replaceAll("\\$\\{discount\\}",
                                product.getProductDiscount() == null ? ""
                                        : product.getProductDiscount())
                        .replaceAll("\\$\\{pid\\}",
                                product.getProductId() == null ? "" : product
                                        .getProductId())
                        .replaceAll("\\$\\{bid\\}", product.getBrandId() + "")
                        .replaceAll("\\$\\{shopId\\}",
                                product.getShopId() + "")
                        .replaceAll(
                                "\\$\\{actualPrice\\}",
                                StringFormater.getFormatPrice((price - velrono)
                                        + ""))
                        .replaceAll(
                                "\\$\\{imgUrl\\}",
                                ((SuperfanImageBean) product.getImageList().get(0))
                                        .getImageUrlHD() == null ? "" : ((SuperfanImageBean) product
                                        .getImageList().get(0)).getImageUrlHD());
                String link = bean.link
                        .replaceAll("\\$\\{brandName\\}",
                                product.getBrandName() == null ? "" : product
                                        .getBrandName())
                        .replaceAll("\\$\\{productName\\}",
                                product.getProductName() == null ? "" : product
                                        .getProductName())
                        .replaceAll("\\$\\{originalPrice\\}",
                                product.getOriginalPrice() == null ? ""
                                        : product.getOriginalPrice())
                        .replaceAll("\\$\\{price\\}",
                                product.getProductPrice() == null ? "" : product
                                        .getProductPrice())
                        .replaceAll("\\$\\{fanli\\}",
                                product.getProductVelrono() == null ? "" : product
                                        .getProductVelrono())
                        .replaceAll("\\$\\{saleNum\\}",
                                product.getSaleNum() == null ? "" : product
                                        .getSaleNum())
                        .replaceAll("\\$\\{discount\\}",
                                product.getProductDiscount() == null ? ""
                                        : product.getProductDiscount())
                        .replaceAll("\\$\\{pid\\}",
                                product.getProductId() == null ? "" : product
                                        .getProductId())
                        .replaceAll("\\$\\{bid\\}", product.getBrandId() + "")
                        .replaceAll("\\$\\{shopId\\}",
                                product.getShopId() + "")
                        .replaceAll(
                                "\\$\\{actualPrice\\}",
                                StringFormater.getFormatPrice((price - velrono)
                                        + ""))
                        .replaceAll(
                                "\\$\\{imgUrl\\}",
                                ((SuperfanImageBean) product.getImageList().get(0))
                                        .getImageUrlHD() == null ? "" : ((SuperfanImageBean) product
                                        .getImageList().get(0)).getImageUrlHD());
                String image = bean.image
                        .replaceAll("\\$\\{brandName\\}",
                                product.getBrandName() == null ? "" : product
                                        .getBrandName())
                        .replaceAll("\\$\\{productName\\}",
                                product.getProductName() == null ? "" : product
                                        .getProductName())
                        .replaceAll("\\$\\{originalPrice\\}",
                                product.getOriginalPrice() == null ? ""
                                        : product.getOriginalPrice())
                        .replaceAll("\\$\\{price\\}",
                                product.getProductPrice() == null ? "" : product
                                        .getProductPrice())
                        .replaceAll("\\$\\{fanli\\}",
                                product.getProductVelrono() == null ? "" : product
                                        .getProductVelrono())
                        .replaceAll("\\$\\{saleNum\\}",
                                product.getSaleNum() == null ? "" : product
                                        .getSaleNum())
                        .replaceAll("\\$\\{discount\\}",
                                product.getProductDiscount() == null ? ""
                                        : product.getProductDiscount())
                        .replaceAll("\\$\\{pid\\}",
                                product.getProductId() == null ? "" : product
                                        .getProductId())
                        .replaceAll("\\$\\{bid\\}", product.getBrandId() + "")
                        .replaceAll("\\$\\{shopId\\}",
                                product.getShopId() + "")
                        .replaceAll(
                                "\\$\\{actualPrice\\}",
                                StringFormater.getFormatPrice((price - velrono)
                                        + ""))
                        .replaceAll(
                                "\\$\\{imgUrl\\}",
                                ((SuperfanImageBean) product.getImageList().get(0))
                                        .getImageUrlHD() == null ? "" : ((SuperfanImageBean) product
                                        .getImageList().get(0)).getImageUrlHD());

                // The same rule as the brand variant: a target is kept only if its title or
                // content is non-empty.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(VelronoConfig.VELRONO_SCHEME)
                            .authority("m.rebate.example").appendPath("app")
                            .appendPath("share")
                            .appendQueryParameter("type", "1")
                            .appendQueryParameter("target", item)
                            .appendQueryParameter("content", content)
                            .appendQueryParameter("url", link)
                            .appendQueryParameter("title", title)
                            .appendQueryParameter("img", image)
                            .appendQueryParameter("cd", "")
                            .appendQueryParameter("cb", "");
                    actionMap.put(item, builder.build().toString());
                }
            } catch (Exception e) {

            }

        }

        return actionMap;
    }

    /**
     * Uses the same target list and "default" fallback as the product variant, but title, content,
     * link and image are used exactly as stored, with no placeholder filling. A target with no
     * template throws a NullPointerException, which the catch turns into a skipped target.
     */
    public static Map<String, String> getShareActionMap(
            Map<String, SuperfanShareBean> shareMap) {
        if (shareMap == null) {
            return null;
        }
        String[] splitedTarget = new String[] { "weibo", "wx_session",
                "wx_timeline", "qzone", "tencent", "copy" };
        Map<String, String> actionMap = new HashMap<String, String>();
        SuperfanShareBean bean;
        for (int i = 0; i < splitedTarget.length; i++) {
            String item = splitedTarget[i];
            bean = shareMap.get(item);

            if (bean == null) {
                bean = shareMap.get("default");
            }

            // A null bean, after the default fallback has also missed, fails on the first field
            // read and lands in the empty catch.
            try {
                String title = bean.title;
                String content = bean.content;
                String link = bean.link;
                String image = bean.image;

                // The same emptiness rule as the other variants: the URL is built only if title or
                // content has text.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(VelronoConfig.VELRONO_SCHEME)
                            .authority("m.rebate.example").appendPath("app")
                            .appendPath("share")
                            .appendQueryParameter("type", "1")
                            .appendQueryParameter("target", item)
                            .appendQueryParameter("content", content)
                            .appendQueryParameter("url", link)
                            .appendQueryParameter("title", title)
                            .appendQueryParameter("img", image)
                            .appendQueryParameter("cd", "")
                            .appendQueryParameter("cb", "");
                    actionMap.put(item, builder.build().toString());
                }
            } catch (Exception e) {

            }

        }

        return actionMap;
    }

    /**
     * Handles a share-scheme URL. It reads type, target, content, url, title, img, cd and cb from
     * the query. With type 2, the comma-separated targets are expanded into type 1 URLs carrying
     * the same fields and shown in the share dialog. With any other type, the first recognised
     * target is shared directly through ShareUtil. It returns true when weibo, wx_session,
     * wx_timeline, qzone or tencent was started. The copy target, the dialog path and a missing
     * target return false.
     */
    public static boolean processShareScheme(final Context context,
            final WebView view, String url) {
        // Query values come back from UrlUtils.getParamsFromUrl. A parameter missing from the URL
        // gives null, which the later code relies on for target.
        Parameters parameters = UrlUtils.getParamsFromUrl(url);
        final String type = parameters.getParameter("type");
        final String target = parameters.getParameter("target");
        String content = parameters.getParameter("content");
        String contenturl = parameters.getParameter("url");
        String title = parameters.getParameter("title");
        String imgurl = parameters.getParameter("img");
        final String cd = parameters.getParameter("cd");
        final String cb = parameters.getParameter("cb");

        boolean isShow = false;
        // context is cast to Activity on every call, including the dialog path, so a non-Activity
        // context throws ClassCastException here.
        final ShareUtil shareInstance = new ShareUtil((Activity) context);
        // The listener reports each outcome twice: to the page through the cb JavaScript callback,
        // and to SendShareFeedBackTask with the same type, target and cd.
        SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                    SocializeEntity entity) {

                // stats starts at 4 for any code not listed, and result starts at 0. Only code 200
                // sets result to 1. For example, eCode 5014 gives stats 2 and result 0, so the
                // page callback receives 0.
                int stats = 4;
                int result = 0;
                switch (eCode) {// 友盟返回的
                case -2:
                    stats = 1;
                    break;
                // 未安装
                case -101:
                case 5014:
                    stats = 2;
                    break;
                // 分享失败(40002)
                case 40002:
                    stats = 3;
                    break;
                // 分享成功
                case 200:
                    stats = 0;
                    result = 1;
                    if (platform == SHARE_MEDIA.YNOTE) {
                        VelronoToast.makeText(context, "复制成功",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;

                }
                // cb has to pass isJsFunctionName before it is spliced into the script, while
                // target and cd are passed through Utils.generateJsParamStr as arguments. For
                // instance, cb "app.done" with result 1 runs app.done(1, target, cd). The callback
                // needs a non-null view.
                if (!TextUtils.isEmpty(cb) && view != null
                        && isJsFunctionName(cb)) {
                    String js = "javascript:(function() {" + cb + "(" + result
                            + "," + Utils.generateJsParamStr(target) + ","
                            + Utils.generateJsParamStr(cd) + ")})()";

                    view.loadUrl(js);
                }

                // Feedback is sent on every completion, whether or not a page callback ran.
                new SendShareFeedBackTask(context, type, stats, target, cd)
                        .execute2();
            }
        };
        // When the target parameter is missing, split throws NullPointerException. The catch turns
        // that into no targets, so nothing is shared and false is returned.
        String[] splitedTarget = null;
        try {
            splitedTarget = target.split(",");
        } catch (NullPointerException |PatternSyntaxException e) {
            splitedTarget = null;
        }
        if (splitedTarget == null) {
            // 没有分享目标
        } else if ("2".equals(type)) {

            // Each target becomes its own type 1 URL that carries cd and cb forward. If such a URL
            // is later passed to this method, it takes the direct-share branch and the page
            // callback still fires.
            Map<String, String> actionMap = new HashMap<String, String>();
            for (int i = 0; i < splitedTarget.length; i++) {
                String item = splitedTarget[i];
                if (item == null) {
                    continue;
                }
                try {
                    // A fresh builder per target keeps query parameters from piling up across loop
                    // iterations.
                    Uri.Builder builder = new Uri.Builder();

                    builder.scheme(VelronoConfig.VELRONO_SCHEME)
                            .authority("m.rebate.example").appendPath("app")
                            .appendPath("share")
                            .appendQueryParameter("type", "1")
                            .appendQueryParameter("target", item)
                            .appendQueryParameter("content", content)
                            .appendQueryParameter("url", contenturl)
                            .appendQueryParameter("title", title)
                            .appendQueryParameter("img", imgurl)
                            .appendQueryParameter("cd", cd)
                            .appendQueryParameter("cb", cb);
                    actionMap.put(item, builder.build().toString());
                } catch (UnsupportedOperationException e) {

                }

            }

            // 分享浮层
            Utils.showShareDialog(actionMap, context);
        }
        else {
            // Targets are compared case-insensitively, and only the first recognised one is acted
            // on, since each branch breaks out of the loop. Unknown names before it are skipped.
            // For example, target "foo,QZONE,weibo" shares to qzone only.
            for (int i = 0; i < splitedTarget.length; i++) {
                String item = splitedTarget[i];
                if (item == null) {
                    continue;
                }
                if (item.equalsIgnoreCase("weibo")) {
                    shareInstance.share2Weibo(title, content, contenturl,
                            imgurl, false, listener);
                    isShow = true;
                    break;
                } else if (item.equalsIgnoreCase("wx_session")) {
                    shareInstance.share2Weixin(title, content, contenturl,
                            imgurl, false, listener);
                    isShow = true;
                    break;
                } else if (item.equalsIgnoreCase("wx_timeline")) {
                    shareInstance.share2WeixinCircle(title, content, contenturl,
                            imgurl, false, listener);
                    isShow = true;
                    break;
                } else if (item.equalsIgnoreCase("qzone")) {
                    shareInstance.share2Qzone(title, content, contenturl,
                            imgurl, false, listener);
                    isShow = true;
                    break;
                } else if (item.equalsIgnoreCase("tencent")) {
                    shareInstance.share2Tencent(title, content, contenturl,
                            imgurl, false, listener);
                    isShow = true;
                    break;
                } else if (item.equalsIgnoreCase("copy")) {
                    // copy passes only the content and the URL, without title or image.
                    shareInstance.share2Copy(content, contenturl, listener);
                    break;
                }
            }

        }
        return isShow;
    }

    /**
     * Accepts one or more JavaScript identifiers joined by dots, such as callback or app.ui.done.
     * Pattern.matches requires the whole string to fit, so parentheses, spaces, quotes or a
     * leading digit are rejected. Null gives false.
     */
    public static boolean isJsFunctionName(String name) {
        return name != null
                && Pattern.matches(
                        "[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)*", name);
    }

    /**
     * A plain prefix test against a fixed list of redirect hosts and one custom scheme. No
     * configured rules are read, and url must be non-null because it is not checked.
     */
    public static boolean isRedirectUrl(String url) {
        return url.startsWith("http://fun.rebate.example/goshop/")
                || url.startsWith("http://fun.rebatealt.example/goshop/")
                || url.startsWith("http://s.click.taobao.com/")
                || url.startsWith("http://s.click.tmall.com/")
                || url.startsWith("itaobao://");
    }

    /**
     * A prefix test for the previously visited page. Its list differs from isRedirectUrl: it lacks
     * the alternate goshop host and the custom scheme, and adds the mclick host. An empty or null
     * input gives false.
     */
    public static boolean isFormerGoshop(String formerUrl) {
        return !TextUtils.isEmpty(formerUrl)
                && (formerUrl.startsWith("http://fun.rebate.example/goshop/")
                        || formerUrl.startsWith("http://s.click.taobao.com/")
                        || formerUrl
                                .startsWith("http://s.click.tmall.com/")
                        || formerUrl
                                .startsWith("http://mclick.simba.taobao.com"));
    }

    /**
     * Opens the native page for a product URL. It loads regex data with Utils.getFromRaw(context,
     * 2), turns it into the key-to-regex map through VelronoBusiness.preferRegexs, extracts the
     * item id, and passes lc, url, style and num_id in a Bundle to the activity helper's goUrl.
     * context must be a BaseSherlockActivity because of the cast.
     */
    public static void goUrlSuperfanNative(Context context,
            String orginalUrl, String lc,int style) {
        // The regex data is read and parsed again on every call. Nothing is cached here.
        String regex = Utils.getFromRaw(context,2);
        Map<String, List<String>> mapRegexs = VelronoBusiness.getInstance(context)
                .preferRegexs(regex,2);
        // pid is 0 when no id could be extracted, and that 0 is still sent as num_id.
        long pid = getTaobaoItemId(orginalUrl,mapRegexs);
        if (TextUtils.isEmpty(lc)) {
            // lc falls back to VELRONO_LC plus "_nsuper" when it is empty.
            lc = VelronoConfig.VELRONO_LC + "_nsuper";
        }
        Bundle params = new Bundle();
        params.putString("lc", lc);
        params.putString("url", orginalUrl);
        params.putInt("style",style);

        params.putLong("num_id", pid);
        ((BaseSherlockActivity) context).getActivityHelper().goUrl(params,
                true);
    }

    /**
     * Finds the first key in webPageActionMap for which Utils.getMatchStr2 returns a match against
     * url. It then calls the JavaScript function stored under that key with five arguments:
     * FLAG_SRC_ANDROID, the device id, the quoted app version code, the signed-in user id or 0,
     * and the channel id. It does nothing for a null context or view, an empty url, a null map, or
     * no matching key.
     */
    public static void doWebPageAction(Context context, WebView view,
            String url) {
        if (context == null || view == null || TextUtils.isEmpty(url)
                || VelronoApplication.webPageActionMap == null) {
            return;
        }
        String action = null;
        // Keys are visited in the map's own order. When two regexes both match url, the first one
        // reached decides which function is called.
        for (String actionRegex : VelronoApplication.webPageActionMap.keySet()) {
            if (Utils.getMatchStr2(url, actionRegex) != null) {
                action = actionRegex;
                break;
            }
        }
        // Only APP_VERSION_CODE goes through generateJsParamStr. The other four values are spliced
        // into the script as they print, and a user id that is not positive is sent as 0.
        if (action != null) {
            view.loadUrl("javascript:(function() {"
                    + VelronoApplication.webPageActionMap.get(action) + "("
                    + VelronoConfig.FLAG_SRC_ANDROID + ","
                    + VelronoApiHelper.getInstance().getDeviceId() + ","
                    + Utils.generateJsParamStr(VelronoConfig.APP_VERSION_CODE)
                    + ","
                    + (VelronoApplication.userAuthdata.id > 0 ? VelronoApplication.userAuthdata.id
                            : 0)
                    + "," + ChannelManager.VelronoChannel.getId() + ")})()");
        }
    }

    /**
     * From Froyo on, loads url with a Referer header made of a fixed address plus
     * FLAG_SRC_ANDROID. On older versions the loadUrl overload that takes headers does not exist,
     * so a plain load is used.
     */
    public static void webViewloadUrl(Context context, WebView view, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // 2.2以后
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer",
                    "http://fun.rebate.example/?c_src=" + VelronoConfig.FLAG_SRC_ANDROID);
            view.loadUrl(url, extraHeaders);
        } else {
            view.loadUrl(url);
        }
    }
    /**
     * Hands url to whichever app handles ACTION_VIEW for it. If no app can handle it,
     * startActivity throws ActivityNotFoundException to the caller.
     */
    public static void openOutSideBrowser(Context context,String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
