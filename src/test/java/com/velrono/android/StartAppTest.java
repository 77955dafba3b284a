/*
 * Checks that a cold start from the launcher passes the splash, then the guide, and ends on
 * MainTabActivity. It also checks that the start-up sync with the backend ran: the cert flag is
 * set and the main tab shows the 9块9 entry.
 */
package com.velrono.android;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.MainTabActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.UserGuideActivity;
import com.velrono.android.application.VelronoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherGoesThroughSplashAndGuideToTheMainTabFilledByTheBackend() {
        // run(false) skips printing; the screens list it fills is read by the assertions below.
        AbstractMainTabActivity main = StartApp.run(false);

        assertEquals(SplashActivity.class, StartApp.screens.get(0).getClass());
        assertEquals(UserGuideActivity.class, StartApp.screens.get(1).getClass());
        assertEquals(MainTabActivity.class, main.getClass());
        // The launch sync ran: the device is registered and the quick entries came from the backend.
        assertTrue(VelronoApplication.loadCertFinish);
        assertTrue(AppHost.texts(main).contains("9块9"));
    }
}
