/*
 * Opens scheme links through the custom-URL bridge and checks where each one goes: the screen
 * started, its extras, any request code, and whether the bridge finishes. open collects everything
 * one link starts into a Route, and expect and expectNothing turn a Route into assertions. The
 * tests cover native names, names that open nothing, server name mappings, links that need
 * sign-in, web, action and share links, and a link that arrives while the main tab is not running.
 * Sign-in state carries across the links of one test, so their order matters.
 */
package com.velrono.android.web;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AboutActivity;
import com.velrono.android.activity.ActivitySuperfanCategory;
import com.velrono.android.activity.BindingPhoneActivity;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.DLNativeActivity;
import com.velrono.android.activity.DrawActivity;
import com.velrono.android.activity.DrawRecordActivity;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.activity.FBHelpActivity;
import com.velrono.android.activity.ForceRegisterMainActivity;
import com.velrono.android.activity.HelpActivity;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.HomeSearchResultActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.MainTabActivity;
import com.velrono.android.activity.MallListActivity;
import com.velrono.android.activity.MsgSettingActivity;
import com.velrono.android.activity.NewContainerActivity;
import com.velrono.android.activity.NineSearchActivity;
import com.velrono.android.activity.NineSearchResultActivity;
import com.velrono.android.activity.OptionActivity;
import com.velrono.android.activity.OrdersActivity;
import com.velrono.android.activity.PhoneFeeActivity;
import com.velrono.android.activity.PlayWithVelronoActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.RetrievePasswordActivity;
import com.velrono.android.activity.SearchShopActivity;
import com.velrono.android.activity.SfLimitActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.SuperVelronoBrowserActivity;
import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.SuperfanRemindActivity;
import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.SuperfanSearchResultActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.activity.TbVisitHistoryActivity;
import com.velrono.android.activity.TodayBrandsActivity;
import com.velrono.android.activity.UserGuideActivity;
import com.velrono.android.activity.UserVelronoActivity;
import com.velrono.android.activity.VelronoConversationActivity;
import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Banner;
import com.fenreren.GaoDuanNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's scheme links, delivered as a browser or a notification delivers them. */
@RunWith(RobolectricTestRunner.class)
public class SchemeBridgeTest {

    /**
     * Prefix of every native link; the screen name is appended, followed by any further parameters
     * joined with &.
     */
    private static final String NATIVE = "ifanli://m.velrono.com/app/show/native?name=";

    /** What one link did: whether the bridge closed, what it started and the request codes. */
    private static final class Route {
        /**
         * Taken from isFinishing right after openLink returns.
         */
        boolean closed;
        final List<Intent> started = new ArrayList<>();
        /**
         * The login tests read the same start from both this list and started.
         */
        final List<Integer> requestCodes = new ArrayList<>();

        /**
         * Fails with the started intents as its message unless the link started exactly one
         * activity.
         */
        Intent only() {
            assertEquals(started.toString(), 1, started.size());
            return started.get(0);
        }
    }

    private static Route open(String link) {
        // Clearing first keeps intents from the previous link out of this Route.
        AppHost.clearStarted();
        Activity bridge = AppHost.openLink(link);
        Route route = new Route();
        route.closed = bridge.isFinishing();
        Intent next;
        // Drains every start the link caused, in order, so the next link begins from an empty
        // queue.
        while ((next = AppHost.nextStarted()) != null) {
            route.started.add(next);
        }
        ShadowActivity.IntentForResult forResult;
        // Start-for-result records are drained from the bridge's own shadow, separately from the
        // queue above.
        while ((forResult = shadowOf(bridge).getNextStartedActivityForResult()) != null) {
            route.requestCodes.add(forResult.requestCode);
        }
        return route;
    }

    /** The link opens target (and nothing else) with the extras given as name, value pairs. */
    private static Intent expect(String link, Class<?> target, Object... extras) {
        Route route = open(link);
        Intent intent = route.only();
        assertEquals(link, target.getName(), intent.getComponent().getClassName());
        // A start without extras is read as an empty Bundle, so a named extra that is missing
        // yields null and fails against a non-null expected value instead of throwing.
        Bundle got = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        // extras must come in name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            // Values are compared as objects from Bundle.get, so the type counts: bid is given as
            // 101L, because an Integer 101 would not equal a Long.
            assertEquals(link + " " + extras[i], extras[i + 1], got.get((String) extras[i]));
        }
        // Every route checked through expect must leave the bridge running.
        assertFalse(link, route.closed);
        return intent;
    }

    /**
     * bridgeCloses is the expected isFinishing value, since some links that start nothing close
     * the bridge and others leave it open.
     */
    private static void expectNothing(String link, boolean bridgeCloses) {
        Route route = open(link);
        assertEquals(link + " started " + route.started, 0, route.started.size());
        assertEquals(link, bridgeCloses, route.closed);
    }

    @Test
    public void eachNativeNameReachesItsScreenWithItsExtras() {
        // The user stays signed out here, so the needlogin names appear only as extras on their
        // target, with no login screen in between.
        StartApp.run(false);

        // The five deals names share THSActivity and differ only by the integer type extra, 1 to
        // 5; lc passes through as an extra of its own.
        expect(NATIVE + "tiantiantejia", THSActivity.class, "type", 1);
        expect(NATIVE + "juhuasuan", THSActivity.class, "type", 2);
        expect(NATIVE + "tianmaotemai", THSActivity.class, "type", 3);
        expect(NATIVE + "ths&lc=home_nine", THSActivity.class, "type", 4, "lc", "home_nine");
        expect(NATIVE + "taojinbi", THSActivity.class, "type", 5);
        expect(NATIVE + "account", NewContainerActivity.class, "fgmFlag", "account", "needlogin", true);
        expect(NATIVE + "taskfanli", NewContainerActivity.class, "fgmFlag", "task", "needlogin", true);
        expect(NATIVE + "mycash", UserVelronoActivity.class, "velrono_type", 1, "needlogin", true);
        expect(NATIVE + "myfb", UserVelronoActivity.class, "velrono_type", 2, "needlogin", true);
        expect(NATIVE + "help", HelpActivity.class);
        expect(NATIVE + "feedback", VelronoConversationActivity.class);
        expect(NATIVE + "about", AboutActivity.class);
        expect(NATIVE + "more", OptionActivity.class);
        expect(NATIVE + "hotmall", MallListActivity.class, "category", 0);
        expect(NATIVE + "tuanmall", MallListActivity.class, "category", 1);
        expect(NATIVE + "travelmall", MallListActivity.class, "category", 2);
        expect(NATIVE + "order", OrdersActivity.class, "needlogin", true);
        expect(NATIVE + "drawrecord", DrawRecordActivity.class, "needlogin", true);
        expect(NATIVE + "draw", DrawActivity.class, "cash_type", 1, "needlogin", true, "needvirtua", true);
        expect(NATIVE + "drawfb", DrawActivity.class, "cash_type", 2, "needlogin", true, "needvirtua", true);
        expect(NATIVE + "phonefee", PhoneFeeActivity.class, "needlogin", true, "needvirtua", true);
        expect(NATIVE + "splash", SplashActivity.class);
        expect(NATIVE + "login", LoginActivity.class);
        // reg and upgradevuser share RegActivity and differ only by visual_bind.
        expect(NATIVE + "reg", RegActivity.class, "visual_bind", false);
        expect(NATIVE + "upgradevuser", RegActivity.class, "visual_bind", true);
        expect(NATIVE + "retpwd", RetrievePasswordActivity.class);
        expect(NATIVE + "fbhelp", FBHelpActivity.class);
        expect(NATIVE + "msgset", MsgSettingActivity.class);
        expect(NATIVE + "search", HomeSearchActivity.class);
        expect(NATIVE + "searchresult&keyword=abc", HomeSearchResultActivity.class, "query", "abc");
        expect(NATIVE + "searchshop", SearchShopActivity.class);
        // The album link carries no plain extras; its aid and decoded title come back inside a
        // Banner under extra_banner_event.
        Intent album = expect(NATIVE + "album99&aid=901&title=" + Uri.encode("夏日清凉专场"), ZhuanChangActivity.class);
        Banner banner = (Banner) album.getSerializableExtra("extra_banner_event");
        assertEquals(901, banner.getZcId());
        assertEquals("夏日清凉专场", banner.getZcName());
        // key becomes selected_tab, and cid is parsed to an int.
        expect(NATIVE + "sfmain&key=today&cid=3", SuperFanActivity.class, "selected_tab", "today", "cid", 3);
        expect(NATIVE + "sflimit", SfLimitActivity.class);
        expect(NATIVE + "tdbrands", TodayBrandsActivity.class);
        // bid is parsed to a long, while mtc and pid stay strings.
        expect(NATIVE + "sfbrand&bid=101&mtc=m1&pid=p1", SuperfanBrandDetailActivity.class,
                "bid", 101L, "mtc", "m1", "pid", "p1");
        expect(NATIVE + "sfsearch&keyword=" + Uri.encode("连衣裙"), SuperfanSearchResultActivity.class, "keyword", "连衣裙");
        expect(NATIVE + "sfallcats", SuperfanSearchActivity.class);
        // Both spellings of the category name reach ActivitySuperfanCategory; adPos passes through
        // unchanged.
        expect(NATIVE + "sfCategoty&cid=2&adPos=sfcat1", ActivitySuperfanCategory.class, "cid", 2, "adPos", "sfcat1");
        expect(NATIVE + "sfcat&cid=2", ActivitySuperfanCategory.class, "cid", 2);
        expect(NATIVE + "discover", MainTabActivity.class, "extra_tab", 1);
        expect(NATIVE + "product_browser_history", TbVisitHistoryActivity.class);
        expect(NATIVE + "sasearch", NineSearchActivity.class);
        expect(NATIVE + "sasearchresult&keyword=" + Uri.encode("袜"), NineSearchResultActivity.class, "extra_keyword", "袜");
        // type stays a string here, unlike the integer type of the deals screens.
        expect(NATIVE + "mreg&type=1", ForceRegisterMainActivity.class, "type", "1");
        expect(NATIVE + "bind_phone", BindingPhoneActivity.class);

        // The guide opens the help page and the guide screen.
        Route guide = open(NATIVE + "guide");
        // guide starts two screens, so only() cannot be used: the guide screen comes first, then
        // the super browser with the help page in its url extra.
        assertEquals(UserGuideActivity.class.getName(), guide.started.get(0).getComponent().getClassName());
        assertEquals(SuperVelronoBrowserActivity.class.getName(), guide.started.get(1).getComponent().getClassName());
        assertEquals("http://m.appvendor.example/app/help", guide.started.get(1).getStringExtra("url"));

        // These start their screen and close the bridge.
        Route main = open(NATIVE + "main");
        assertEquals(MainTabActivity.class.getName(), main.only().getComponent().getClassName());
        assertTrue(main.closed);
        Route play = open(NATIVE + "wzfanli");
        assertEquals(PlayWithVelronoActivity.class.getName(), play.only().getComponent().getClassName());
        assertTrue(play.closed);
        Route dianle = open(NATIVE + "adwall_dianle");
        assertEquals(DLNativeActivity.class.getName(), dianle.only().getComponent().getClassName());
        assertTrue(dianle.closed);
        // For adwall_dow only the target is checked; whether the bridge closes is not asserted.
        Route domob = open(NATIVE + "adwall_dow");
        assertEquals(GaoDuanNativeActivity.class.getName(), domob.only().getComponent().getClassName());
    }

    @Test
    public void namesWithNothingToOpenAndUnknownNamesCloseTheBridge() {
        StartApp.run(false);

        // Each of these names starts nothing and finishes the bridge, the same as a name that
        // matches no route.
        for (String name : new String[]{"jprecord", "taobao", "lockscreen", "budoumm", "bind_by_pwd",
                "bind_by_phone", "no_such_page"}) {
            expectNothing(NATIVE + name, true);
        }
        // An empty name and the rpterror path also close the bridge without starting anything.
        expectNothing(NATIVE, true);
        expectNothing("ifanli://m.velrono.com/app/rpterror", true);
        // The WeChat service link is taken, with nothing to open, and leaves the bridge as it is.
        expectNothing(NATIVE + "microCustomerService", false);
        // An empty keyword opens no result list.
        expectNothing(NATIVE + "searchresult", false);
        // A web link without an address has no page to open.
        expectNothing("ifanli://m.velrono.com/app/show/web?nologin=1", true);
    }

    @Test
    public void mappedNamesFollowTheServerRulesUnlessNomappingIsSet() {
        StartApp.run(false);
        // ifanliMappings holds the server's name rules once the app has started; brandmall must be
        // among them for the checks below to mean anything.
        assertTrue(VelronoApplication.ifanliMappings.containsKey("brandmall"));

        // brandmall's rule sends it to TodayBrandsActivity, and lc survives the mapping.
        expect(NATIVE + "brandmall&lc=push_7", TodayBrandsActivity.class, "lc", "push_7");
        // nomapping=1 skips the rule, and brandmall by itself opens nothing, so the bridge closes.
        expectNothing(NATIVE + "brandmall&nomapping=1", true);
        // A name without a rule is routed as it is.
        expect(NATIVE + "tdbrands&nomapping=0", TodayBrandsActivity.class);
    }

    @Test
    public void linksThatNeedTheUserSignInFirstAndThenOpen() {
        // The app starts signed out, so the first three links are held back by login.
        StartApp.run(false);

        // The help address is encoded once and reused for both the signed-out and the signed-in
        // checks.
        String help = Uri.encode("http://m.velrono.com/app/help");
        // Signed out: these ask for the login screen, with the link to come back to.
        for (String link : new String[]{NATIVE + "reminder", "ifanli://m.velrono.com/app/show/web?url=" + help,
                "ifanli://m.velrono.com/app/action/getTbOrderInfo?type=list"}) {
            Route route = open(link);
            // The login screen carries the held-back link as its data, to be opened after sign-in.
            assertEquals(LoginActivity.class.getName(), route.only().getComponent().getClassName());
            assertEquals(link, route.only().getDataString());
            // Links held back by login use request code 36; the plain login link below uses 37.
            assertEquals(Integer.valueOf(36), route.requestCodes.get(0));
        }
        Route login = open("ifanli://m.velrono.com/app/login");
        assertEquals(LoginActivity.class.getName(), login.only().getComponent().getClassName());
        assertEquals(Integer.valueOf(37), login.requestCodes.get(0));

        // After signing in, the bridge opens what the link asked for.
        Activity bridge = AppHost.openLink(NATIVE + "reminder&lc=sf_bell");
        Activity loginScreen = AppHost.followStartedActivity();
        AppHost.logInAsDemo(loginScreen);
        // returnResult delivers the login's result to the bridge. The bridge then starts the
        // reminders screen, passing lc under the activity's LC key, and stays open.
        AppHost.returnResult(bridge, loginScreen);
        Intent reminder = AppHost.nextStarted();
        assertEquals(SuperfanRemindActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("sf_bell", reminder.getStringExtra("com.velrono.android.activity.SuperfanRemindActivity.LC"));
        assertFalse(bridge.isFinishing());

        // Signed in, the same links open at once; the login link has nothing left to do.
        expect(NATIVE + "reminder", SuperfanRemindActivity.class);
        // Signed in, the web link without nologin reaches the super browser with original false;
        // the nologin=1 form in the next test gives true.
        Intent page = expect("ifanli://m.velrono.com/app/show/web?url=" + help, SuperVelronoBrowserActivity.class,
                "wb", 2, "original", false);
        assertEquals("http://m.velrono.com/app/help", page.getStringExtra("url"));
        // Once signed in, the login link starts nothing and closes the bridge.
        expectNothing("ifanli://m.velrono.com/app/login", true);
    }

    @Test
    public void webActionAndShareLinksOpenTheirPages() {
        StartApp.run(false);

        // In-app pages open in the super browser, shop pages in the outer browser with the rule panel.
        Intent inner = expect("ifanli://m.velrono.com/app/show/web?nologin=1&url=" + Uri.encode("http://m.velrono.com/app/help"),
                SuperVelronoBrowserActivity.class, "wb", 2, "original", true);
        // wb 2 with original true marks an in-app page opened in the super browser through a
        // nologin link.
        assertEquals("http://m.velrono.com/app/help", inner.getStringExtra("url"));
        // A link with shop_id opens EmbededBrowser with wb 1 and style 2, and its shop_id and
        // decoded shop_title arrive as string extras.
        Intent outer = expect("ifanli://m.velrono.com/app/show/web?nologin=1&shop_id=201&shop_title=" + Uri.encode("乐购商城")
                        + "&url=" + Uri.encode("http://www.legou-mall.example/"),
                EmbededBrowser.class, "wb", 1, "style", 2, "shop_id", "201", "shop_title", "乐购商城");
        assertEquals("http://www.legou-mall.example/", outer.getStringExtra("url"));
        // A num_id link opens EmbededBrowser with wb 1 even though the link asks for wb=2, and
        // num_id arrives as a long.
        Intent item = expect("ifanli://m.velrono.com/app/show/web?nologin=1&wb=2&num_id=2002&url="
                + Uri.encode("http://a.m.taobao.com/i2002.htm"), EmbededBrowser.class, "wb", 1, "num_id", 2002L);

        // The external browser gets the address.
        Route browser = open("ifanli://m.velrono.com/app/action/openbrowser?url=" + Uri.encode("http://www.example.com/a?b=1"));
        // openbrowser hands the decoded address to an ACTION_VIEW intent and closes the bridge.
        assertEquals(Intent.ACTION_VIEW, browser.only().getAction());
        assertEquals("http://www.example.com/a?b=1", browser.only().getDataString());
        assertTrue(browser.closed);

        // A copy share puts the text and link on the clipboard and tells the server.
        Route share = open("ifanli://m.velrono.com/app/share?type=1&target=copy&content=" + Uri.encode("9块9包邮")
                + "&url=" + Uri.encode("http://m.velrono.com/nine"));
        // The copy target fills the clipboard and closes the bridge.
        assertTrue(share.closed);
        ClipboardManager clipboard = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("9块9包邮") && copied.contains("http://m.velrono.com/nine"));
        // Without a type the share goes straight to its target too.
        open("ifanli://m.velrono.com/app/share?target=copy&content=" + Uri.encode("品牌特卖")
                + "&url=" + Uri.encode("http://m.velrono.com/super"));
        // The clipboard is read again, so the check sees the second share's text.
        copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("品牌特卖"));
        // The num_id link carried no shop_id, so the item intent has none.
        assertNull(item.getStringExtra("shop_id"));
    }

    @Test
    public void aLinkWhileTheMainTabIsNotRunningStartsItFirst() {
        // AppHost.backend() is called in place of StartApp.run, so this test starts no main tab of
        // its own.
        AppHost.backend();
        // No main tab runs in this test (those of the class's earlier tests stay set in the flag).
        VelronoApplication.mainFlag = false;
        String link = NATIVE + "ths";

        // With mainFlag false, the bridge finishes at once and starts MainTabActivity with the
        // link as its data.
        Activity bridge = AppHost.openLink(link);
        assertTrue(bridge.isFinishing());
        Activity main = AppHost.followStartedActivity();
        assertEquals(MainTabActivity.class, main.getClass());
        assertEquals(link, main.getIntent().getDataString());
        // The main tab hands the link back to the bridge, which now opens it.
        Activity again = AppHost.followStartedActivity();
        assertEquals(CustomUrlBridgeActivity.class, again.getClass());
        Intent ths = AppHost.nextStarted();
        assertEquals(THSActivity.class.getName(), ths.getComponent().getClassName());
        // The ths name maps to type 4, the same as in the first test, once the link has made its
        // round trip through the main tab.
        assertEquals(4, ths.getIntExtra("type", 0));
    }
}
