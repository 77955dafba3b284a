/*
 * Logs a user in after a first start, sends the app away for ten minutes, and checks the backend
 * requests made on the way back: the foreground endpoints must appear and the registration and
 * hourly ones must not. It then withdraws promotion 778, leaves the main tab with two Back presses
 * and relaunches the splash, waiting until token renewal, resource config and promotions are
 * fetched again. since slices the backend's request log from a saved index, so each phase sees
 * only its own requests. The promotion data in VelronoApplication is checked before and after to
 * show that the new start replaced it.
 */
package com.velrono.android.background;

import android.content.Intent;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The launch sync's once-per-interval rule: coming back to the app within the interval redoes only
 * the foreground part (device update, server time, the user's subscriptions), not the registration nor the hourly part
 * (resource config, update check, promotions, token renewal); a new start after the user left
 * with Back does the hourly part again, renewing a logged-in user's token.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSyncRulesTest {

    /**
     * Each constant is host and path in lower case, to match the lower-cased entries that since
     * returns.
     */
    private static final String RESOURCE = "m.api.velrono.com/app/v1/resource.htm";
    private static final String UPGRADE = "passport.velrono.com/mobileapi/v2/app/checkupgrade";
    private static final String PROMOTION = "m.api.velrono.com/app/v1/promotion.htm";
    private static final String RENEW = "fun.velrono.com/api/user/renew";
    private static final String REGIST = "passport.velrono.com/client/device/regist";
    private static final String UPDATE = "passport.velrono.com/mobileapi/i/device/update";
    private static final String TIME = "m.api.velrono.com/app/v1/systemtime.htm";
    private static final String SUBSCRIPTIONS = "m.api.velrono.com/app/v1/subinfo.htm";

    @Test
    public void withinTheIntervalOnlyTheForegroundPartRunsAgain() {
        // Offered under the login key before the first start, so the first sync stores it and the
        // later check can see it go.
        AppHost.backend().state().addPromotion(778, "login", "ifanli://m.velrono.com/app/show/native?name=sfmain");
        AbstractMainTabActivity main = StartApp.run(false);
        Phone.logIn("demo", "123456");
        Phone.waitFor(500);

        // Index into the backend's request log; every request after it belongs to the return from
        // being away.
        int seen = AppHost.backend().requests().size();
        // Ten minutes away, which this test expects to fall within the interval, so only the
        // foreground part should run.
        Phone.awayFor(main, 10 * 60 * 1000L);
        List<String> back = since(seen);
        assertTrue(back.toString(), back.contains(UPDATE) && back.contains(TIME) && back.contains(SUBSCRIPTIONS));
        assertFalse(back.toString(), back.contains(REGIST) || back.contains(RESOURCE) || back.contains(UPGRADE)
                || back.contains(PROMOTION) || back.contains(RENEW));

        // Still present, because the hourly part that would refetch promotions did not run.
        assertTrue(VelronoApplication.getPromotionData().map.containsKey("login"));
        // The backend stops offering it before the next start.
        AppHost.backend().state().removePromotion(778);
        seen = AppHost.backend().requests().size();
        // Back twice leaves the main tab.
        Phone.back(main);
        Phone.back(main);
        // Launched with the launcher's MAIN intent, as a fresh start from the home screen would
        // be.
        AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(AppHost.app(), SplashActivity.class.getName()));
        // Copied into a final local so the lambda below can capture it, since seen itself was
        // reassigned.
        final int start = seen;
        // Settles for up to 10000 ms until all three hourly requests appear after start.
        AppHost.settleUntil(() -> since(start).contains(RENEW) && since(start).contains(RESOURCE)
                && since(start).contains(PROMOTION), 10000);
        Phone.waitFor(500);
        // The renewed token keeps the logged-in user's OAuth data valid.
        assertTrue(Utils.isUserOAuthValid());
        // The promotions fetched on this start replace the earlier map, so login leaves along with
        // promotion 778.
        assertFalse(VelronoApplication.getPromotionData().map.containsKey("login"));
        // The account key is present although this test never added it, so it comes from the
        // backend's own promotions.
        assertTrue(VelronoApplication.getPromotionData().map.containsKey("account"));
    }

    /** The requests the backend got after the first index of them, host and path in lower case. */
    private static List<String> since(int index) {
        // index must be at most the log's size, or subList throws; Locale.ROOT keeps the
        // lower-casing independent of the default locale.
        List<String> all = AppHost.backend().requests();
        List<String> out = new ArrayList<>();
        for (String r : all.subList(index, all.size())) {
            out.add(r.toLowerCase(Locale.ROOT));
        }
        return out;
    }
}
