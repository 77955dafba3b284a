/*
 * Runs one app start and then checks what the launch sync left behind, through the fake backend's
 * device record, the SharedPreferences file named VELRONO_CACHE_NAME, FileCache and
 * VelronoApplication's statics. The device id read from the prefs must be the one the backend
 * knows as both registered and updated, so registration has to finish before the update is sent
 * under its id.
 */
package com.velrono.android.background;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.LoadCertificateTask;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.manager.FileCache;
import com.velrono.android.util.VelronoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The launch sync that PullService runs when the splash starts: the device is registered and
 * updated, and what the backend answers (quick entries, resource config, mapping rules, server
 * clock) is kept where the app reads it on its next start or request.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSyncTest {

    @Test
    public void launchRegistersTheDeviceAndKeepsWhatTheBackendAnswers() {
        StartApp.run(false);
        Context app = AppHost.app();
        // The app's private preference file, where the device id, the push interval, the entry
        // cache and the mapping-rule value are kept.
        SharedPreferences prefs = app.getSharedPreferences(VelronoConfig.VELRONO_CACHE_NAME, Context.MODE_PRIVATE);

        // registered, then updated under the id the registration gave; id and certificate kept
        String devid = prefs.getString(VelronoApiHelper.KEY_DEVICE_ID, "");
        // Looks the stored id up among the backend's devices; a missing record fails the next
        // assertion.
        Map<String, Object> device = AppHost.backend().state().device(devid);
        assertNotNull(device);
        assertNotNull(device.get("registered"));
        assertNotNull(device.get("updated"));
        // The certificate is kept as a file in the app's private files directory.
        assertTrue(app.getFileStreamPath(LoadCertificateTask.CERT_FILE_NAME).exists());

        // resource config: applied now and cached for the next start
        assertEquals("xgpush", VelronoApplication.configResource.getGenaral().getPush_prodiver());
        // The raw JSON kept under resource.json is what the next start reads before its own sync
        // runs.
        assertTrue(FileCache.get(app).getAsString("resource.json").contains("xgpush"));
        // The value comes from the resource config the backend serves, stored as a string.
        assertEquals("1800", prefs.getString("update_push_interval", ""));
        // quick entries and mapping rules cached
        assertTrue(prefs.getString("entry_cache", "").contains("entry_main"));
        assertEquals("1", prefs.getString("ifanlicv", ""));
        // the app's clock agrees with the backend's
        assertTrue(Math.abs(VelronoApplication.getServerNativeTimeDiff()) <= 5);
    }
}
