/*
 * Opens the deals screen by its scheme link and checks three things. The backend's interstitial
 * for that screen starts PopupWindowActivity, its image opens the ad's link through the bridge,
 * and a second visit starts nothing.
 */
package com.velrono.android.web;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.PopupWindowActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The interstitial the backend sets for a screen pops up once over it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private static final String TMALL_DEALS = "ifanli://m.velrono.com/app/show/native?name=tianmaotemai";

    @Test
    public void theScreensInterstitialPopsUpOnceAndItsImageOpensItsLink() {
        StartApp.run(false);

        AppHost.openLink(TMALL_DEALS);
        Activity deals = AppHost.followStartedActivity();
        assertEquals(THSActivity.class, deals.getClass());
        // The popup is started some time after the screen is up, so the test waits up to 3 seconds
        // for any started activity.
        AppHost.settleUntil(() -> AppHost.peekStarted() != null, 3000);
        Activity popup = AppHost.followStartedActivity();
        assertEquals(PopupWindowActivity.class, popup.getClass());
        InterstitialBean ad = (InterstitialBean) popup.getIntent().getSerializableExtra("extra_interstitial_data");
        assertEquals("701", ad.getId());

        // The image from the backend shows; a tap on it opens its link.
        ImageView image = (ImageView) popup.findViewById(R.id.content);
        // The image loads asynchronously; the tap only leads somewhere once a drawable is set.
        AppHost.settleUntil(() -> image.getDrawable() != null, 5000);
        // The tap finishes the popup and routes the ad's link through CustomUrlBridgeActivity.
        image.performClick();
        assertTrue(popup.isFinishing());
        Intent link = AppHost.nextStarted();
        assertEquals(CustomUrlBridgeActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("ifanli://m.velrono.com/app/show/native?name=album99&aid=901", link.getDataString());

        // Shown once: the screen opened again has no popup.
        AppHost.clearStarted();
        // clearStarted just before means the final check sees only what this second visit starts
        // after its own screen is taken.
        AppHost.openLink(TMALL_DEALS);
        assertNotNull(AppHost.followStartedActivity());
        AppHost.settle(1500);
        assertNull(AppHost.nextStarted());
    }
}
