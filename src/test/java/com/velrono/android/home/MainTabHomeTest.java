/*
 * Starts the app with StartApp.run(false) on the default home, MainTabActivity, and checks what
 * the backend puts there. The quick entries and banners are covered, along with the screen each
 * tap reaches (read with Screens.reachedScreen), an entry's "new" badge fed by the entryInfo
 * endpoint, and the pull-down scaling of the entries. Time moves on the virtual clock through
 * AppHost.advance, and the pull gesture is real MotionEvents sent through the window's decor view.
 */
package com.velrono.android.home;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.MainTabActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.view.BannerView;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The default home (MainTabActivity with SuperHomeFragment), started from the launcher. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class MainTabHomeTest {

    @Test
    public void homeShowsTheBackendsBannersAndEntriesAndEachTapReachesItsScreen() {
        AbstractMainTabActivity home = StartApp.run(false);
        assertEquals(MainTabActivity.class, home.getClass());

        // The quick entries of entry_main and the three banners of position oldindex.
        assertTrue(AppHost.texts(home).containsAll(java.util.Arrays.asList(
                "超级返", "品牌特卖 额外返利", "淘宝返利", "9块9", "商城返利", "我的", "更多")));
        BannerView bannerView = (BannerView) home.findViewById(R.id.bannerView);
        // The banners load asynchronously; three is the number the backend gives for this
        // position.
        AppHost.waitUntil(() -> bannerView.getCount() == 3, 5000);
        ViewPager banners = (ViewPager) home.findViewById(R.id.banner_pager);

        // Startup's own starts are cleared so that reachedScreen reports the tap's target.
        AppHost.clearStarted();
        Screens.tap(home, "9块9");
        assertEquals(THSActivity.class.getName(), Screens.reachedScreen());

        // The third banner is the summer album.
        AppHost.advance(1000);
        // Jumping without smooth scrolling puts the third page (index 2) on screen at once; the
        // short advance lets the layout settle before the tap.
        banners.setCurrentItem(2, false);
        AppHost.advance(50);
        // Tapping the pager itself runs the action of the page currently shown.
        Screens.tap(home, banners);
        assertEquals(ZhuanChangActivity.class.getName(), Screens.reachedScreen());

        Screens.tap(home, "搜索淘宝宝贝拿返利");
        assertEquals(HomeSearchActivity.class.getName(), Screens.reachedScreen());
    }

    @Test
    public void anEntryShowsWhatIsNewFromItsInfoUrlUntilItIsTapped() throws Exception {
        AbstractMainTabActivity home = StartApp.run(false);
        TextView badge = (TextView) tileOf(home, "超级返").findViewById(com.velrono.android.superfan.apps.R.id.tv_new);
        // The badge becomes visible only after the entry info request returns.
        AppHost.waitUntil(() -> badge.getVisibility() == View.VISIBLE, 5000);
        // The count of brands new since the last visit (never, so all of today's).
        Map<String, Object> info = (Map<String, Object>) ((Map<String, Object>) AppHost.backend().call("GET",
                "m.api.velrono.com", "/app/v1/entryInfo.htm", Collections.singletonMap("key", "superfan"))).get("data");
        // The expected count is asked from the same backend with key superfan, so the test follows
        // whatever the backend counts. It is turned to text to compare with the badge.
        assertEquals(String.valueOf(info.get("count")), badge.getText().toString());

        Screens.tap(home, "超级返");
        // 600 ms lets the tap's handling hide the badge before the check.
        AppHost.advance(600);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void pullingTheHomeDownShrinksTheEntriesTowardsTheTop() {
        AbstractMainTabActivity home = StartApp.run(false);
        // The first child of home_dash is the entries block whose scale the pull changes.
        View entries = ((ViewGroup) home.findViewById(R.id.home_dash)).getChildAt(0);
        View pull = home.findViewById(R.id.pd);
        int[] at = new int[2];
        pull.getLocationInWindow(at);
        // The touch starts at the horizontal centre of the pull view, 50 px below its top, in
        // window coordinates.
        float x = at[0] + pull.getWidth() / 2f;
        float y = at[1] + 50;
        long t = SystemClock.uptimeMillis();
        View window = home.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twelve moves of 10 px each make a 120 px drag. All of them share down time t, so they
        // form one gesture.
        for (int dy = 10; dy <= 120; dy += 10) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        // The expected scale is 1 - 0.2 * drag / screen height. For example, on a 1200 px screen:
        // 1 - 0.2 * 120 / 1200 = 0.98, checked within 0.01.
        assertEquals(1 - 0.2f * 120 / VelronoApplication.SCREEN_HEIGHT, entries.getScaleY(), 0.01f);

        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 120, 0));
        // Releasing the drag restores the full scale of 1.
        assertEquals(1f, entries.getScaleY(), 0.001f);
    }

    /** The entry tile that shows the title. */
    private static View tileOf(AbstractMainTabActivity home, String title) {
        View view = AppHost.find(home.getWindow().getDecorView(), title);
        // The search climbs from the text to its nearest clickable ancestor, so the badge lookup
        // and the tap both target the whole tile.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
