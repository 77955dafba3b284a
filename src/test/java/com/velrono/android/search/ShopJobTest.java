package com.velrono.android.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.AppHost;
import com.velrono.android.AsyncQueryShadow;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.MallListActivity;
import com.velrono.android.activity.SearchShopActivity;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop lists from the main tab's entry, and the shop search, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AsyncQueryShadow.class)
public class ShopJobTest {

    @Test
    public void homeEntryShowsTheShopListsAndAShopTapAsksForLoginThenOpensTheShop() {
        AbstractMainTabActivity main = StartApp.run(false);
        AppHost.click(main, "商城返利");
        MallListActivity mall = AppHost.follow();
        Steps.shows(mall, "乐购商城"); // hot shops
        // Each hot shop shows its own logo (120 pixels wide), not the placeholder.
        for (String name : new String[]{"乐购商城", "优品网", "数码港", "书香网"}) {
            ImageView logo = (ImageView) ((ViewGroup) AppHost.find(mall.getWindow().getDecorView(), name).getParent()).getChildAt(0);
            AppHost.settleUntil(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 120, 5000);
        }
        Steps.shows(mall, "天天团"); // group-buy shops
        Steps.shows(mall, "畅游网"); // travel shops
        AppHost.settleUntil(() -> mall.findViewById(R.id.bannerView).isShown(), 15000); // the mall banner

        AppHost.click(mall, "团购");
        assertEquals(1, ((ViewPager) mall.findViewById(R.id.pager)).getCurrentItem());
        Steps.tapRow(mall, "天天团");
        Intent login = AppHost.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        shadowOf(mall).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent shop = AppHost.nextStarted();
        assertEquals(EmbededBrowser.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://www.tiantiantuan.example/", shop.getStringExtra("url"));
    }

    @Test
    public void shopSearchAnswersAfterThePauseAndATapOpensTheShop() {
        AppHost.backend();
        SearchShopActivity search = AppHost.open(AppHost.app(),
                "ifanli://m.velrono.com/app/show/native?name=searchshop");

        AppHost.type(search, R.id.et_search, "商城");
        AppHost.settle(300);
        assertFalse(AppHost.texts(search).contains("乐购商城"));
        Steps.shows(search, "乐购商城");
        assertFalse(AppHost.texts(search).contains("优品网"));

        Steps.tapRow(search, "乐购商城");
        Intent open = AppHost.nextStarted();
        assertEquals(CustomUrlBridgeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getDataString().contains("legou-mall.example"));
    }
}
