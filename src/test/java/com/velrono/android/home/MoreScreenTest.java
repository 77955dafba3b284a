/*
 * Checks that the more screen lists all its rows, that a row opens its screen, that a tapped row's
 * info text stays gone even on a newly built screen, and that About shows the installed version
 * name. The way to the screen matches MoreScreenActionsTest.openMore: run the app, clear the
 * started intents, tap 更多, follow, then advance the clock.
 */
package com.velrono.android.home;

import android.app.Activity;
import android.content.Intent;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AboutActivity;
import com.velrono.android.activity.MsgSettingActivity;
import com.velrono.android.activity.OptionActivity;
import com.velrono.android.activity.PlayWithVelronoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The "more" screen (OptionActivity), opened from the home's 更多 entry: its rows and where they go. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenTest {

    @Test
    public void moreShowsTheBackendsRowsWithTheirInfoAndEachRowReachesItsScreen() {
        Activity home = StartApp.run(false);
        AppHost.clearStarted();
        Screens.tap(home, "更多");
        OptionActivity more = AppHost.follow();
        AppHost.advance(1000);
        // The list holds info texts such as 新手必看 and 返利 提现 订单 as well as row titles, because texts
        // gathers every string the screen shows.
        assertTrue(AppHost.texts(more).containsAll(Arrays.asList(
                "消息设置", "意见反馈", "玩转返利", "新手必看", "常见问题", "返利 提现 订单", "检查更新", "清除缓存", "关于我们")));

        Screens.tap(more, "消息设置");
        assertEquals(MsgSettingActivity.class.getName(), Screens.reachedScreen());

        // A row's info text goes once the row was tapped, also when the screen is built again.
        Screens.tap(more, "玩转返利");
        assertEquals(PlayWithVelronoActivity.class.getName(), Screens.reachedScreen());
        // 新手必看 is the info text that goes away after 玩转返利 is tapped. The check runs on the current
        // screen and then on a newly launched OptionActivity, so the tapped state must outlive the
        // screen.
        assertFalse(AppHost.texts(more).contains("新手必看"));
        assertFalse(AppHost.texts(AppHost.launch(OptionActivity.class, new Intent())).contains("新手必看"));
        // Clears the intents from the earlier taps so that follow takes the About screen.
        AppHost.clearStarted();

        Screens.tap(more, "关于我们");
        Activity about = AppHost.follow();
        assertEquals(AboutActivity.class, about.getClass());
        // The label is "版本 " followed by the versionName the package manager reports for the app.
        assertTrue(AppHost.texts(about).contains("版本 " + versionName()));
    }

    private static String versionName() {
        try {
            // getPackageInfo declares a checked exception; it is rethrown as an AssertionError so
            // the test fails with its cause and needs no throws clause.
            return AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
