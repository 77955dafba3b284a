/*
 * Seeds the backend with one launch promotion or one page interstitial, starts the app, and checks
 * that the screen starts PopupWindowActivity carrying the seeded link. Pausing and resuming the
 * same screen then shows the picture is not shown a second time. popupShown moves the clock past
 * the popup delay and reads the InterstitialBean from the intent extra. comeBack clears the
 * recorded starts before the pause and resume, so only a repeated popup would be recorded.
 */
package com.velrono.android.home;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.PopupWindowActivity;
import com.velrono.android.bean.InterstitialBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The pictures the backend's config puts over a screen: interstitials per page, promotions per position. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAndPromotionTest {

    private static final String LINK = "ifanli://m.velrono.com/app/show/native?name=";

    @Test
    public void theLaunchPromotionShowsOnceOnTheHome() {
        // The promotion is seeded under position "launch", so it appears over the home straight
        // after startup.
        AppHost.backend().state().addPromotion(777, "launch", LINK + "hotmall");
        Activity home = StartApp.run(false);
        assertEquals(LINK + "hotmall", popupShown().getLinkUrl());

        comeBack(home);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void anInterstitialShowsOnceOnItsPage() {
        // The interstitial is tied to the "more" page, so it appears only once that screen opens,
        // not on the home.
        AppHost.backend().state().addInterstitial("i901", "more", LINK + "sflimit");
        Activity home = StartApp.run(false);
        // The home's own starts are cleared so that the next recorded start after opening "more"
        // is that screen and then its popup.
        AppHost.clearStarted();

        Screens.tap(home, "更多");
        Activity more = AppHost.follow();
        assertEquals(LINK + "sflimit", popupShown().getLinkUrl());

        comeBack(more);
        assertNull(AppHost.nextStarted());
    }

    /** The picture popup the screen opened (half a second after it showed). */
    private static InterstitialBean popupShown() {
        // 1000 ms covers the half-second delay with room to spare.
        AppHost.advance(1000);
        Intent popup = AppHost.nextStarted();
        assertEquals(PopupWindowActivity.class.getName(), popup.getComponent().getClassName());
        return (InterstitialBean) popup.getSerializableExtra(PopupWindowActivity.EXTRA_INTERSTITIAL_DATA);
    }

    /** The user leaves the screen for a moment and comes back to it. */
    private static void comeBack(Activity screen) {
        AppHost.clearStarted();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // Settling 2000 ms gives a delayed popup time to start before the null check.
        AppHost.settle(2000);
    }
}
