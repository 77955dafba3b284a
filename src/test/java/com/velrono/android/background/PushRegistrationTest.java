/*
 * Starts the app, gives the main tab's window focus to start push setup, and waits until the XG
 * token is saved in the preference that Utils.spCheck reads. The backend's record for the app's
 * device id must then hold that token with the PUSH_XINGE type. A later login must broadcast
 * ACTION_PULL_LOGIN, while the backend's request log shows the tokenRegist path only once overall.
 */
package com.velrono.android.background;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.push.PushUtils;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * When the main tab first has focus, the push provider the resource config names (XG) is set up
 * and its device token is registered with the backend (SendTokenTask → device/tokenRegist).
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private static final String TOKEN_REGIST = "passport.velrono.com/mobileapi/i/device/tokenRegist";

    @Test
    public void theConfiguredProvidersTokenIsRegisteredForTheDevice() {
        AbstractMainTabActivity main = StartApp.run(false);
        // Focus is what starts the push setup here.
        Phone.focus(main);
        // One second of looper time, so the work the setup posted can run.
        AppHost.advance(1000);
        String devid = VelronoApiHelper.getInstance().getDeviceId();
        // the token is kept once the backend accepted it, so it is not sent again
        AppHost.waitUntil(() -> !Utils.spCheck(PushUtils.PUSH_XINGE, AppHost.app()).isEmpty(), 5000);

        Map<String, Object> device = AppHost.backend().state().device(devid);
        // The saved token must equal the backend's, so the one kept is the one the backend
        // accepted.
        assertEquals(Utils.spCheck(PushUtils.PUSH_XINGE, AppHost.app()), device.get("pushToken"));
        assertEquals(PushUtils.PUSH_XINGE, device.get("pushType"));

        // logging in sets push up again; the token the backend already has is not sent again
        Phone.logIn("demo", "123456");
        AppHost.advance(2000);
        assertTrue(shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .anyMatch(i -> PullService.ACTION_PULL_LOGIN.equals(i.getAction())));
        // Counted case-insensitively over every request so far; a count of one means the login did
        // not send the token again.
        assertEquals(1, AppHost.backend().requests().stream().filter(TOKEN_REGIST::equalsIgnoreCase).count());
    }

}
