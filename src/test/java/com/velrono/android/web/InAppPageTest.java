/*
 * Opens the in-app browser through scheme links. No real page runs under Robolectric, so the tests
 * drive its WebViewClient, WebChromeClient and JavaScript interface by hand and check what the
 * browser loads or starts in return. The first test follows one page through load, a bridge link,
 * a location callback and an item link that asks for login. It then checks the go-shop panel
 * fragment and its rule card, then back, reload and close. The second test turns the app's static
 * rule switch off so the same item link opens the side browser fragment, then exercises its bar.
 */
package com.velrono.android.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.BrowserThridFragment;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.GoshopPopupWindowActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SuperVelronoBrowserActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.JavaScriptInterface;
import com.velrono.android.view.BaseLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app ("super") browser: its page, its JavaScript bridge, the links inside it, the login it
 * asks for and the go-shop panel an item link opens, or with the rebate rule switch off the side
 * browser.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPageTest {

    /**
     * The page both tests open; it is also the URL the client callbacks are driven with.
     */
    private static final String PAGE = "http://m.velrono.com/app/nine";
    /**
     * An item link without nologin, so it needs a signed-in user; its num_id 2002 comes back as
     * the pid at the end of the go-shop URL.
     */
    private static final String ITEM_LINK = "ifanli://m.velrono.com/app/show/web?num_id=2002&url="
            + Uri.encode("http://a.m.taobao.com/i2002.htm");

    @Test
    public void anInAppPageRunsItsBridgeAndLinksAndAnItemLinkOpensTheGoshopPanel() {
        StartApp.run(false);

        // nologin=1 lets the page open while signed out; the bridge then starts the super browser,
        // which followStartedActivity brings up.
        AppHost.openLink("ifanli://m.velrono.com/app/show/web?nologin=1&url=" + Uri.encode(PAGE));
        Activity browser = AppHost.followStartedActivity();
        assertEquals(SuperVelronoBrowserActivity.class, browser.getClass());
        WebView web = WebHost.webView(browser);
        ShadowWebView page = shadowOf(web);
        assertEquals(PAGE, page.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("Velrono/"));

        // The page loads: it is asked for its title and its html, as the app's bridge expects.
        WebViewClient client = page.getWebViewClient();
        // The start and finish callbacks run in order, so the browser takes its end-of-load steps
        // before the title arrives.
        client.onPageStarted(web, PAGE, null);
        client.onPageFinished(web, PAGE);
        page.getWebChromeClient().onReceivedTitle(web, "9块9专区");
        assertTrue(AppHost.texts(browser).contains("9块9专区"));
        // A page that answers with the server's JSON error is replaced by the login message.
        ((JavaScriptInterface) page.getJavascriptInterface("HTMLOUT"))
                .onInitialized("<head></head><body>{\"data\":\"\",\"status\":0}</body>");
        // onInitialized is handed the page's html the way the HTMLOUT interface would receive it;
        // settle lets the replacement it posts run before the loadDataWithBaseURL data is read.
        AppHost.settle(200);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("登录已失效"));
        assertNotNull(page.getJavascriptInterface("HTMLTITLE"));

        // A scheme link in the page goes to the bridge.
        AppHost.clearStarted();
        // clearStarted just before means nextStarted returns only this link's intent; true from
        // shouldOverrideUrlLoading means the client takes the link and the WebView does not load
        // it.
        assertTrue(client.shouldOverrideUrlLoading(web, "ifanli://m.velrono.com/app/show/native?name=ths"));
        Intent ths = AppHost.nextStarted();
        assertEquals(CustomUrlBridgeActivity.class.getName(), ths.getComponent().getClassName());
        assertEquals("ifanli://m.velrono.com/app/show/native?name=ths", ths.getDataString());

        // The page asks for the location; with no fix it hears back 0.
        assertTrue(client.shouldOverrideUrlLoading(web, "ifanli://m.velrono.com/app/dev/geolocation?cb=onLoc&cd=p1"));
        AppHost.settle(300);
        // The answer runs as a javascript: URL. cb names the function, a status and two
        // coordinates follow, and cd is passed back as the last argument.
        assertEquals("javascript:(function() {onLoc(0,0.0 , 0.0,'p1')})()", page.getLastLoadedUrl());

        // An item link needs the user signed in first, then opens the go-shop panel over the page.
        assertTrue(client.shouldOverrideUrlLoading(web, ITEM_LINK));
        Activity login = AppHost.followStartedActivity();
        assertEquals(LoginActivity.class, login.getClass());
        // The link travels in the login screen's type extra so it can be resumed; returnResult
        // hands the login's result back to the browser, which then opens the panel.
        assertEquals(ITEM_LINK, login.getIntent().getStringExtra("type"));
        AppHost.logInAsDemo(login);
        AppHost.returnResult(browser, login);
        AppHost.settle(300);
        // The panel is the fragment tagged outbrowser, shown over the page's single_pane fragment.
        BrowserThridFragment panel = (BrowserThridFragment) ((FragmentActivity) browser)
                .getSupportFragmentManager().findFragmentByTag("outbrowser");
        assertNotNull(panel);
        String goshop = shadowOf(WebHost.webView(browser, panel)).getLastLoadedUrl();
        // The go-shop address carries the fixed id 712, a uid and the item's num_id as pid.
        assertTrue(goshop, goshop.startsWith("http://fun.rebate.example/goshop/go?id=712&"));
        assertTrue(goshop, goshop.contains("uid=10086") && goshop.endsWith("&pid=2002"));

        // The panel shows the item's rebate rule from the backend; a tap on it opens the rule card.
        AppHost.waitForText(browser, "最高返10%");
        // Both texts come from the backend's rule for this item and appear only once its request
        // is answered, hence the waits.
        AppHost.waitForText(browser, "正在前往小鲜铺零食店，下单后返利自动跟踪");
        // The go-shop tip is shown for a while, then the rule bar stays.
        AppHost.settle(3000);
        // velrono_dec_area is the rule bar; its tap starts GoshopPopupWindowActivity with the rule
        // data in the goshop_pop_data extra.
        panel.getView().findViewById(R.id.velrono_dec_area).performClick();
        Activity card = AppHost.followStartedActivity();
        assertEquals(GoshopPopupWindowActivity.class, card.getClass());
        assertNotNull(card.getIntent().getSerializableExtra("goshop_pop_data"));
        assertTrue(AppHost.texts(card).containsAll(java.util.Arrays.asList("下单前", "通过本应用跳转", "15天内返利到账")));

        // Back closes the panel and shows the page again.
        browser.onBackPressed();
        AppHost.settle(200);
        assertNull(((FragmentActivity) browser).getSupportFragmentManager().findFragmentByTag("outbrowser"));
        // With outbrowser gone, the page's own fragment under the single_pane tag must be visible
        // again.
        Fragment main = ((FragmentActivity) browser).getSupportFragmentManager().findFragmentByTag("single_pane");
        assertTrue(main.isVisible());

        // The title bar reloads the page and closes the browser.
        main.getView().findViewById(R.id.iv_right).performClick();
        // iv_right is the title bar's reload control; the page's shadow counts exactly one reload.
        assertEquals(1, page.getReloadInvocations());
        // Clicking the 关闭 label finishes the browser activity.
        AppHost.click(browser, "关闭");
        assertTrue(browser.isFinishing());
    }

    @Test
    public void withTheRuleSwitchOffAnItemLinkOpensTheSideBrowserWithItsBar() {
        // The login link signs in the demo user first, so the item link later goes straight to the
        // side browser with no login screen.
        StartApp.run(false);
        AppHost.openLink("ifanli://m.velrono.com/app/login");
        AppHost.logInAsDemo(AppHost.followStartedActivity());
        // The switch is the app's own setting, so it is put back for the next test.
        VelronoApplication.velronoRuleConfig.setRuleSwitch(0);
        // The body runs inside try so that a failed assertion cannot skip restoring the static
        // switch.
        try {
            openTheSideBrowserAndUseItsBar();
        } finally {
            VelronoApplication.velronoRuleConfig.setRuleSwitch(1);
        }
    }

    /**
     * Called only with the rule switch at 0.
     */
    private static void openTheSideBrowserAndUseItsBar() {
        AppHost.openLink("ifanli://m.velrono.com/app/show/web?nologin=1&url=" + Uri.encode(PAGE));
        FragmentActivity browser = AppHost.followStartedActivity();
        WebView web = WebHost.webView(browser);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        // Signed in and with the switch off, the item link yields a fragment tagged browser and no
        // outbrowser panel.
        assertTrue(client.shouldOverrideUrlLoading(web, ITEM_LINK));
        AppHost.settle(500);
        Fragment side = browser.getSupportFragmentManager().findFragmentByTag("browser");
        assertTrue(side.isVisible());
        assertNull(browser.getSupportFragmentManager().findFragmentByTag("outbrowser"));
        WebView sideWeb = WebHost.webView(browser, side);
        ShadowWebView sidePage = shadowOf(sideWeb);
        String goshop = sidePage.getLastLoadedUrl();
        // The side browser loads the same go-shop address the panel would, with id 712 and the
        // item as pid.
        assertTrue(goshop, goshop.startsWith("http://fun.rebate.example/goshop/go?id=712&") && goshop.endsWith("&pid=2002"));

        // The side browser's own bar: back through the pages gone through, refresh.
        sidePage.pushEntryToHistory(goshop);
        // Two history entries give goBack somewhere to go; the shadow counts the call rather than
        // moving pages.
        sidePage.pushEntryToHistory("http://a.m.taobao.com/i2002.htm");
        side.getView().findViewById(R.id.iv_go_back).performClick();
        assertEquals(1, sidePage.getGoBackInvocations());
        side.getView().findViewById(R.id.iv_go_refresh).performClick();
        assertEquals(1, sidePage.getReloadInvocations());

        // The shade hides it, the side button brings it back, close ends it.
        side.getView().findViewById(R.id.back_view).performClick();
        AppHost.settle(500);
        // The shade hides the whole fragment container, while the BaseLayout's side button stays
        // visible to bring it back.
        assertEquals(View.GONE, browser.findViewById(BaseLayout.ID_FRAGMENT_CONTAINER).getVisibility());
        BaseLayout base = AppHost.find(browser.getWindow().getDecorView(), BaseLayout.class);
        assertEquals(View.VISIBLE, base.mIvSideBrowser.getVisibility());
        base.mIvSideBrowser.performClick();
        AppHost.settle(500);
        assertEquals(View.VISIBLE, base.mFragmentContainer.getVisibility());
        // tv_close removes the browser fragment, so its tag no longer resolves.
        side.getView().findViewById(R.id.tv_close).performClick();
        AppHost.settle(500);
        assertNull(browser.getSupportFragmentManager().findFragmentByTag("browser"));
    }
}
