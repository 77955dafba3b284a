/*
 * Sets the backend's home style to "montanus" so that StartApp lands on MainActivity. The first
 * test checks that the banners, tiles, activity cards, account bar and search box each reach their
 * screen. The second logs in through the login request of the account centre. It then pauses and
 * resumes the home and expects the account bar to show the user. setHomeStyle must come before
 * StartApp.run, because the home is chosen at startup.
 */
package com.velrono.android.home;

import android.app.Activity;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.activity.NewContainerActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.lib.R;
import com.velrono.android.view.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "montanus" home (MainActivity), which the app opens when the quick entries carry entry_montanus. */
@RunWith(RobolectricTestRunner.class)
public class MontanusHomeTest {

    @Test
    public void homeShowsTheBackendsBannerTilesAndCardsAndEachTapReachesItsScreen() {
        AppHost.backend().state().setHomeStyle("montanus");
        AbstractMainTabActivity home = StartApp.run(false);
        assertEquals(MainActivity.class, home.getClass());

        assertTrue(AppHost.texts(home).containsAll(Arrays.asList(
                "淘宝返利", "9块9", "商城返利", "我的订单", "更多", "搜索淘宝宝贝拿返利", "登录后查看我的返利")));

        // The two banners of position apphome9index.
        BannerView bannerView = (BannerView) AppHost.find(home.getWindow().getDecorView(), BannerView.class);
        // Two banners come back for this position.
        AppHost.waitUntil(() -> bannerView.getCount() == 2, 5000);

        AppHost.clearStarted();
        // The clock moves on before the first tap, past the time the tiles need after showing.
        AppHost.advance(1000);
        Screens.tap(home, "9块9");
        assertEquals(THSActivity.class.getName(), Screens.reachedScreen());

        // The super-rebate tile has turned to its back; a tap still runs its front's action. (The
        // tiles take no second tap within 800 ms of the last, so the user waits a moment.)
        AppHost.advance(2500);
        // A real 900 ms sleep, on top of the virtual advance, clears the 800 ms tap guard
        // whichever clock that guard reads.
        AppHost.sleep(900);
        // "限量秒杀" is the text on the tile's back face. The tap below reaches SuperFanActivity, the
        // action of its front.
        assertTrue(AppHost.texts(home).contains("限量秒杀"));
        Screens.tap(home, "限量秒杀");
        assertEquals(SuperFanActivity.class.getName(), Screens.reachedScreen());

        // The activity cards of activity.htm (appindex), one per style 2 to 6, below the tiles.
        ListView list = (ListView) home.findViewById(R.id.lvMain);
        // After the headers there must be 5 + 1 rows: the five style cards and one more row.
        AppHost.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 5 + 1, 5000);
        // Selecting the third data row brings the target card into view. The two advances let the
        // list lay out before the tap by title.
        list.setSelection(list.getHeaderViewsCount() + 2);
        AppHost.advance(100);
        AppHost.advance(1000);
        Screens.tap(home, "夏日清凉专场");
        assertEquals(ZhuanChangActivity.class.getName(), Screens.reachedScreen());

        // Nobody is logged in: the account bar opens the account centre, which asks for a login.
        Screens.tap(home, "登录后查看我的返利");
        // The account centre is a NewContainerActivity.
        assertEquals(NewContainerActivity.class.getName(), Screens.reachedScreen());

        Screens.tap(home, "搜索淘宝宝贝拿返利");
        assertEquals(HomeSearchActivity.class.getName(), Screens.reachedScreen());
    }

    @Test
    public void theAccountBarShowsTheUserOnceLoggedIn() {
        AppHost.backend().state().setHomeStyle("montanus");
        AbstractMainTabActivity home = StartApp.run(false);
        assertEquals(MainActivity.class, home.getClass());
        AppHost.clearStarted();

        // The bar asks for a login first; the user logs in there and comes back to the home.
        Screens.tap(home, "登录后查看我的返利");
        Activity account = AppHost.follow();
        // The account centre starts LoginActivity for a result; the test launches the login screen
        // from that intent itself.
        ShadowActivity.IntentForResult login = shadowOf(account).getNextStartedActivityForResult();
        Activity loginScreen = AppHost.launch(LoginActivity.class, login.intent);
        AppHost.logInAsDemo(loginScreen);

        // Pausing and resuming makes the home refresh its account bar, which then shows the demo
        // user's name in place of the login prompt.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppHost.waitUntil(() -> AppHost.texts(home).contains("demo"), 5000);
        assertFalse(AppHost.texts(home).contains("登录后查看我的返利"));
    }
}
