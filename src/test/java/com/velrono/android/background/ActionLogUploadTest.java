/*
 * Starts the app, clicks one labelled view eight times, leaves with Back and relaunches from the
 * launcher, so that the new start's sync uploads the action log. upload() scans the fake backend's
 * recorded uploads for the DISPATCHED path and returns null until one appears. The test passes
 * once that upload's text carries both the app_open and fl52 entries and the local action_log
 * reads back empty.
 */
package com.velrono.android.background;

import android.content.Intent;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.provider.VelronoLocalEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * What the user does is logged in action_log; once there are enough rows, the launch sync asks
 * dispatch.htm where to send them and uploads them there, gzipped and DES-encoded.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLogUploadTest {

    /**
     * Host and path with no scheme, as the backend's upload records store them under their path
     * key; upload() matches it exactly.
     */
    private static final String DISPATCHED = "m.api.velrono.com/app/v1/upload.htm";

    @Test
    public void loggedActionsReachTheDispatchedUrlDesEncoded() {
        AbstractMainTabActivity main = StartApp.run(false);
        // Repeated clicks put rows into action_log, so the next start's sync has enough of them to
        // send.
        for (int i = 0; i < 8; i++) {
            AppHost.click(main, "搜索淘宝宝贝拿返利");
        }

        // the user leaves with Back and opens the app again: the sync of the new start uploads
        Phone.back(main);
        AppHost.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(AppHost.app(), SplashActivity.class.getName()));
        // Settles the app for up to 20000 ms, polling until the backend has recorded an upload to
        // DISPATCHED.
        AppHost.settleUntil(() -> upload() != null, 20000);

        String text = (String) upload().get("text");
        assertTrue(text, text.contains("app_open,"));
        assertTrue(text, text.contains("fl52,"));
        // After a successful upload the sent rows are expected to be removed; up to 100 are read
        // back, and an empty result within 5000 ms passes.
        AppHost.waitUntil(() -> VelronoLocalEngine.getInstance(AppHost.app()).getActionLogs(100).isEmpty(), 5000);
    }

    /**
     * Returns the first recorded upload whose path equals DISPATCHED, or null while there is none,
     * which is the condition settleUntil polls.
     */
    private static Map<String, Object> upload() {
        for (Map<String, Object> u : AppHost.backend().state().uploads()) {
            if (DISPATCHED.equals(u.get("path"))) {
                return u;
            }
        }
        return null;
    }
}
