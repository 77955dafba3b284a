/*
 * Switches the shadowed active network between Wi-Fi, mobile and none through Phone.network, which
 * also sends CONNECTIVITY_ACTION and idles the main looper. After each switch the test reads
 * VelronoNetworkStatusReceiver.getNetworkStatus, so the receiver must already have handled the
 * broadcast. Losing the connection must also raise the toast whose text is asserted last.
 */
package com.velrono.android.background;

import android.net.ConnectivityManager;

import com.velrono.android.StartApp;
import com.velrono.android.application.VelronoNetworkStatusReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The system's connectivity broadcasts: VelronoNetworkStatusReceiver keeps the connection type
 * getNetworkStatus returns, and PullService tells the open screen when the network is lost.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    @Test
    public void connectivityChangesKeepTheConnectionTypeAndTellTheScreen() {
        StartApp.run(false);

        Phone.network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(VelronoNetworkStatusReceiver.TYPE_WIFI, VelronoNetworkStatusReceiver.getNetworkStatus());
        Phone.network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(VelronoNetworkStatusReceiver.TYPE_MOBILE, VelronoNetworkStatusReceiver.getNetworkStatus());

        // Disconnected means there is no active NetworkInfo at all, whatever type is passed.
        Phone.network(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(VelronoNetworkStatusReceiver.TYPE_NOT_CONNECTED, VelronoNetworkStatusReceiver.getNetworkStatus());
        // ShadowToast gives only the most recent toast, so this is the one raised when the
        // connection was lost.
        assertEquals("亲，网络好像有点问题~", ShadowToast.getTextOfLatestToast());
    }
}
