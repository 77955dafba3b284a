package com.velrono.android.home;

import android.support.v4.view.ViewPager;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.MainTabActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.lib.R;
import com.velrono.android.view.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The default home (MainTabActivity with SuperHomeFragment), started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainTabHomeTest {

    @Test
    public void homeShowsTheBackendsBannersAndEntriesAndEachTapReachesItsScreen() {
        AbstractMainTabActivity home = StartApp.run(false);
        assertEquals(MainTabActivity.class, home.getClass());

        // The quick entries of entry_main and the three banners of position oldindex.
        assertTrue(AppHost.texts(home).containsAll(java.util.Arrays.asList(
                "超级返", "品牌特卖 额外返利", "淘宝返利", "9块9", "商城返利", "我的", "更多")));
        assertEquals(3, ((BannerView) home.findViewById(R.id.bannerView)).getCount());
        ViewPager banners = (ViewPager) home.findViewById(R.id.banner_pager);

        Screens.clearStarted();
        Screens.tap(home, "9块9");
        assertEquals(THSActivity.class.getName(), Screens.reachedScreen());

        // The third banner is the summer album.
        AppHost.advance(1000);
        banners.setCurrentItem(2, false);
        AppHost.advance(50);
        Screens.tap(home, banners);
        assertEquals(ZhuanChangActivity.class.getName(), Screens.reachedScreen());

        Screens.tap(home, "搜索淘宝宝贝拿返利");
        assertEquals(HomeSearchActivity.class.getName(), Screens.reachedScreen());
    }
}
