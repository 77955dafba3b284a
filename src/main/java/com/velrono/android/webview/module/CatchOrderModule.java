/*
 * Watches every URL a shop page navigates to. When the page belongs to a configured shop, it pulls
 * a tracking id out of the URL and then hands the URL to each order-capture rule for that shop.
 * The shop id comes from the UrlBean given at construction, and all rules come from the global
 * shop config in VelronoApplication. It never takes over a navigation, and every other WebView
 * callback passes through untouched.
 */
package com.velrono.android.webview.module;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ShopRuleBean;
import com.velrono.android.bean.ShopRules;
import com.velrono.android.bean.UrlBean;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.webview.jsinterface.CatchOrderHelper;

import java.util.List;

public class CatchOrderModule implements IWebViewModule {
    /**
     * Shared with CatchOrderHelper: the track id and time written here in a call are already set
     * when the helpers created later in that same call receive it.
     */
    private UrlBean urlBean;

    public CatchOrderModule(UrlBean urlBean) {
        this.urlBean = urlBean;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without any order-capture rules there is nothing to report, so the URL is skipped before
        // the track id lookup.
        if (VelronoApplication.configResource.getShop().getCatchorder() == null || VelronoApplication.configResource.getShop().getCatchorder().size() == 0 || urlBean == null) {
            return false;
        }
        final String shopId = urlBean.getId();
        if (TextUtils.isEmpty(shopId))
            return false;

        // 查找trackid

        ShopRules getIdRules = null;
        List<ShopRules> rulesList = VelronoApplication.configResource.getShop().getGet_pid();
        if (rulesList != null && rulesList.size() > 0) {
            // The loop does not stop at a hit, so if several get_pid entries share the shop id,
            // the last one wins.
            for (ShopRules rule : rulesList) {
                if (shopId.equals(rule.getShopid())) {
                    getIdRules = rule;
                }
            }
        }

        if (getIdRules != null && shopId.equals(getIdRules.getShopid())) {
            final List<ShopRuleBean> getIdRule = getIdRules.getRules();
            // Every matching pattern overwrites the track id, so the last rule matching this URL
            // decides it. For example, if rules A and B both match, B's first captured value is
            // kept, stamped with the current time in seconds.
            for (ShopRuleBean ruleBean : getIdRule) {
                String result[] = Utils.getMatchedString(url, ruleBean);
                if (result != null && result.length > 0) {
                    urlBean.setTrackid(result[0]);
                    urlBean.setTrackidTime(VelronoUtils.getCurrentTimeSeconds());
                }
            }
        }

        // 上报订单
        final int SIZE = VelronoApplication.configResource.getShop().getCatchorder().size();
        // One URL may start several helpers when more than one catchorder entry names this shop,
        // and each sees the track id set above.
        for (int i = 0; i < SIZE; ++i) {
            ShopRules rules = VelronoApplication.configResource.getShop().getCatchorder().get(i);
            if (shopId.equals(rules.getShopid())) {
                CatchOrderHelper instance = new CatchOrderHelper(url, rules, urlBean);
                instance.catchUrl();
            }
        }
        // Returning false lets the WebView load the URL normally; this module only observes.
        return false;
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        return false;
    }

    @Override
    public boolean onPageFinished(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    @Override
    public boolean onLoadResource(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        return false;
    }

}
