/*
 * Keeps the device id both in memory and in preferences under devid, and Base64-encodes bytes for
 * request signatures. setDeviceId writes both copies. getDeviceId reloads from preferences
 * whenever the memory copy is empty, so an id saved by an earlier run is picked up on first use.
 */
package com.velrono.android.exlibs;

import android.content.Context;
import android.util.Base64;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;

/**
 * Holds the device id the server gave at device registration (LoadCertificateTask) and encodes
 * request signatures. The id is kept in the preferences under "devid" and read back on first use.
 */
public class VelronoApiHelper {

    public static final String KEY_DEVICE_ID = "devid";

    private static volatile VelronoApiHelper instance;

    /**
     * Cached id: null until it is first read or set, and "" after it is cleared.
     */
    private String deviceId;

    private VelronoApiHelper() {
    }

    public static VelronoApiHelper getInstance() {
        if (instance == null) {
            synchronized (VelronoApiHelper.class) {
                if (instance == null) {
                    instance = new VelronoApiHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The registered device id, "" before registration.
     */
    public String getDeviceId() {
        // An empty cached id is re-read from preferences on every call until one is saved. While
        // the application instance is missing, the id stays as it is.
        if (deviceId == null || deviceId.length() == 0) {
            if (VelronoApplication.instance != null) {
                deviceId = VelronoPerference.getString(VelronoApplication.instance, KEY_DEVICE_ID, "");
            }
        }
        // Never returns null.
        return deviceId == null ? "" : deviceId;
    }

    public void setDeviceId(Context context, String deviceId) {
        this.deviceId = deviceId;
        VelronoPerference.saveString(context, KEY_DEVICE_ID, deviceId);
    }

    /**
     * Base64 (no line breaks) of data, as the c_sign value of signed requests.
     */
    public byte[] encode(byte[] data) {
        // NO_WRAP leaves out the line breaks that the default flags insert every 76 characters.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
