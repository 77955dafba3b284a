/*
 * Checks both forms of the getTbOrderInfo link: with an order id it only starts a screen whose url
 * extra is the detail address, and with type=list the bridge starts the order-list browser for a
 * result. The test then acts as the page's script by calling the ScratchOrderInfoInterface
 * registered as androidCatch. A status 0 answer makes the page run the script again after a delay,
 * and a status 1 answer uploads its data as a taobao_order text and shows a message. Finally the
 * browser's result is handed back to the bridge, which must then finish.
 */
package com.velrono.android.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.SimpleBrowserActivity;
import com.velrono.android.bean.ConfigTaobao;
import com.velrono.android.webview.handler.SimpleWebViewHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Taobao order page of /app/action/getTbOrderInfo and the upload of the orders its script finds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class TaobaoOrderPageTest {

    /**
     * The order-list page that the list form of the link opens; the test also uses this address
     * when it plays the page finishing.
     */
    private static final String LIST = "http://h5.m.taobao.com/mlapp/olist.html";

    @Test
    public void theOrderPageRunsItsScriptAndUploadsTheOrdersItFinds() {
        StartApp.run(false);
        AppHost.openLink("ifanli://m.velrono.com/app/login");
        AppHost.logInAsDemo(AppHost.followStartedActivity());
        AppHost.clearStarted();

        // One order opens the configured order address.
        AppHost.openLink("ifanli://m.velrono.com/app/action/getTbOrderInfo?id=8001&archive=0");
        // id=8001 becomes bizOrderId=8001 and archive=0 is passed on unchanged; the test checks
        // only the url extra of the started intent.
        assertEquals("http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=8001&archive=0",
                AppHost.nextStarted().getStringExtra("url"));

        String link = "ifanli://m.velrono.com/app/action/getTbOrderInfo?type=list";
        CustomUrlBridgeActivity bridge = AppHost.openLink(link);
        // peek leaves the intent queued, so followStartedActivity below still creates the browser;
        // the intent is kept here so the result can be handed back later.
        Intent opened = shadowOf(bridge).peekNextStartedActivityForResult().intent;
        // The bridge starts the browser for a result, under request code 38.
        assertEquals(38, shadowOf(bridge).peekNextStartedActivityForResult().requestCode);
        Activity page = AppHost.followStartedActivity();
        assertEquals(SimpleBrowserActivity.class, page.getClass());
        WebView web = WebHost.webView(page);
        assertEquals(LIST, shadowOf(web).getLastLoadedUrl());

        // When the page is loaded, the order script of the rules runs in it.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page never loads for real, so the test calls onPageFinished itself; RecordingWebView
        // records the scripts that this runs.
        client.onPageFinished(web, LIST);
        List<String> loads = RecordingWebView.loads(web);
        // The order script is picked out from the other loads by its mention of androidCatch; if
        // none has it the result is empty and the assertion below fails, printing all the loads.
        String script = scriptIn(loads);
        assertTrue(loads.toString(), script.contains("window.androidCatch.sendOrderInfo"));

        // The script has found nothing yet: it is run again a moment later.
        SimpleWebViewHandler.ScratchOrderInfoInterface androidCatch =
                (SimpleWebViewHandler.ScratchOrderInfoInterface) shadowOf(web).getJavascriptInterface("androidCatch");
        // Status 0 with empty data is the page reporting that it has found no orders yet.
        androidCatch.sendOrderInfo("{\"status\":0,\"info\":\"\",\"data\":\"\"}");
        int before = loads.size();
        // 500 ms of looper time is enough for the second run: the newest load is again the same
        // script and the list has grown.
        AppHost.settle(500);
        assertEquals(script, loads.get(loads.size() - 1));
        assertTrue(loads.size() > before);

        // The orders it then finds go to the backend, and the page says what the rules say.
        androidCatch.sendOrderInfo("{\"status\":1,\"info\":\"done\",\"data\":\"3102,3107\"}");
        AppHost.settleUntil(() -> uploaded("3102,3107"), 5000);
        AppHost.waitForText(page, "订单已同步，返利将自动跟踪");

        // Closing hands the result back to the link that opened the page.
        page.onBackPressed();
        // Back closes the page and sets its result before finishing.
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // ifanli_data carries the exact link that opened the page.
        assertEquals(link, shadow.getResultIntent().getStringExtra("ifanli_data"));
        ConfigTaobao.JsOrderResult result =
                (ConfigTaobao.JsOrderResult) shadow.getResultIntent().getSerializableExtra("order_info");
        assertEquals("3102,3107", result.data);
        // Robolectric does not route the result by itself, so the test delivers it to the bridge
        // together with the intent the bridge started; the bridge then finishes.
        shadowOf(bridge).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(bridge.isFinishing());
    }

    private static String scriptIn(List<String> loads) {
        for (String load : loads) {
            if (load.contains("androidCatch")) {
                return load;
            }
        }
        return "";
    }

    private static boolean uploaded(String text) {
        for (Map<String, Object> upload : AppHost.backend().state().uploads()) {
            // Both the upload type and the exact text must match; all other uploads are skipped.
            if ("taobao_order".equals(upload.get("type")) && text.equals(upload.get("text"))) {
                return true;
            }
        }
        return false;
    }
}
