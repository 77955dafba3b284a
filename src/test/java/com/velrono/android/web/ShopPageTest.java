/*
 * Drives one logged-in session through a shop page in the embedded browser under Robolectric,
 * calling the page's WebViewClient by hand instead of loading real pages. RecordingWebView, set as
 * the WebView shadow, keeps the list of loads that lastScript searches for form scripts, while
 * reported polls the fake backend's go-shop reports and showing checks the app's latest popup. The
 * steps depend on order: the login comes first so the jump can carry the expected user id, and the
 * account must be remembered before the second onPageFinished can fill it in.
 */
package com.velrono.android.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.webview.handler.OuterWebViewHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shop page in the outer browser: the go-shop jump it opens with, the go-shop report of a
 * tracked link, Taobao items found by the rules, the cart guide and the shop-account popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ShopPageTest {

    /**
     * The shop address opened by the link; it comes back URL-encoded as the go value of the jump.
     */
    private static final String SHOP = "http://www.legou-mall.example/";

    @Test
    public void aShopPageTracksItsLinksItemsAndAccount() {
        StartApp.run(false);
        AppHost.openLink("ifanli://m.velrono.com/app/login");
        // Logs in first, so the go-shop jump below can carry the user id (uid=10086) that the test
        // checks.
        AppHost.logInAsDemo(AppHost.followStartedActivity());
        // Forgets the login screen and every other activity started so far, so the next
        // followStartedActivity returns the browser.
        AppHost.clearStarted();

        // The url is encoded so that its own ':' and '/' stay one query value; shop_id 301 comes
        // back as id=301 in the jump.
        AppHost.openLink("ifanli://m.velrono.com/app/show/web?wb=1&tsc=1&shop_id=301&url=" + Uri.encode(SHOP));
        Activity browser = AppHost.followStartedActivity();
        assertEquals(EmbededBrowser.class, browser.getClass());
        WebView web = WebHost.webView(browser);
        ShadowWebView page = shadowOf(web);
        // The browser loads the jump rather than SHOP itself, so the last loaded address is the
        // jump.
        String jump = page.getLastLoadedUrl();
        assertTrue(jump, jump.startsWith("http://fun.rebate.example/goshop/go?id=301&"));
        assertTrue(jump, jump.contains("go=http%3A%2F%2Fwww.legou-mall.example%2F") && jump.contains("uid=10086"));
        WebViewClient client = page.getWebViewClient();

        // A tracked promotion link in the page is reported to the backend.
        String sclick = "http://s.click.taobao.com/t?e=m%3D2%26s%3Dabc";
        // The return value is not checked here; the report reaches the backend in the background,
        // so waitUntil polls it for up to 5000 ms.
        client.shouldOverrideUrlLoading(web, sclick);
        AppHost.waitUntil(() -> reported(sclick), 5000);

        // A Taobao item found by the rules goes through the go-shop jump with its id.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://a.m.taobao.com/i2005.htm"));
        // The item goes through shop 712, not the page's shop 301, and its id is cut from the
        // path: i2005.htm gives pid=2005 at the end.
        String item = page.getLastLoadedUrl();
        assertTrue(item, item.startsWith("http://fun.rebate.example/goshop/go?id=712&"));
        assertTrue(item, item.contains("go=http%3A%2F%2Fa.m.taobao.com%2Fi2005.htm") && item.endsWith("&pid=2005"));

        // The first Taobao item page shows the cart guide once.
        client.onPageFinished(web, "http://a.m.taobao.com/i2005.htm");
        // The guide appears after the page finishes, so looper tasks are run until the latest
        // popup is showing, for at most 3000 ms.
        AppHost.settleUntil(() -> showing(shadowOf(AppHost.app()).getLatestPopupWindow()), 3000);
        assertEquals("加入购物车的商品，请从本页面的购物车下单才能获得返利哦",
                AppHost.texts(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView()).get(0));
        // Showing the guide sets this preference flag; the test reads it back with false as the
        // default, so a missing flag fails.
        assertTrue(VelronoPerference.getBoolean(browser, "cart_guide_pop0", false));

        // The shop's login page gets its form script; the account the user signs in with is kept
        // when the user says so, and filled in the next time.
        String login = "http://www.legou-mall.example/login.htm";
        client.onPageFinished(web, login);
        // No account is saved yet, so the script fills both fields with empty strings.
        assertTrue(lastScript(web).contains("f.username.value='';f.password.value='';"));
        ((OuterWebViewHandler.AccountJavaScriptInterface) page.getJavascriptInterface("FLPWDRECORD"))
                .send("{\"un\":\"lily\",\"pw\":\"secret\"}");
        // The send above plays the page script reporting the typed account as JSON (un, pw), which
        // makes the app ask whether to remember it.
        PopupWindow save = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(AppHost.texts(save.getContentView()).contains("是否记住账号 lily，下次在该商城自动填写？"));
        // Taps the button labelled 记住 (remember); only then are lily and secret kept.
        AppHost.click(save.getContentView(), "记住");
        // The same login page finishing a second time now gets the saved account in its script.
        client.onPageFinished(web, login);
        assertTrue(lastScript(web), lastScript(web).contains("f.username.value='lily';f.password.value='secret';"));

        // Back goes back through the pages the user went through; with none left it does nothing.
        page.setCanGoBack(true);
        // With history, back calls goBack on the page instead of closing the browser.
        browser.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        page.setCanGoBack(false);
        // Without history, back neither calls goBack again nor finishes the activity.
        browser.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(!browser.isFinishing());
    }

    /** The last form script the page was asked to run. */
    private static String lastScript(WebView web) {
        // Walks from the newest load, so the later script with the saved account wins over the
        // earlier one; with no match it returns an empty string, so the caller's contains check
        // fails.
        List<String> loads = RecordingWebView.loads(web);
        for (int i = loads.size() - 1; i >= 0; i--) {
            if (loads.get(i).contains("document.forms[0]")) {
                return loads.get(i);
            }
        }
        return "";
    }

    private static boolean showing(PopupWindow popup) {
        // The app may not have shown any popup yet, and then the latest popup is null.
        return popup != null && popup.isShowing();
    }

    private static boolean reported(String go) {
        // Compares the raw link, exactly as it was passed to shouldOverrideUrlLoading, with the go
        // field of each go-shop report that the fake backend holds.
        for (Map<String, Object> report : AppHost.backend().state().goshops()) {
            if (go.equals(report.get("go"))) {
                return true;
            }
        }
        return false;
    }
}
