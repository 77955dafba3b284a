// Stand-in for the AMap location SDK (AMapLocationClient): no positioning service, so each
// startLocation answers the listener at once with a location that has no fix (latitude and
// longitude 0), as the SDK does when it cannot position; no network, no threads.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // The option is kept but never read, so its interval and once-only settings change nothing
        // here, unlike the SDK.
        this.option = option;
    }

    public void startLocation() {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation("lbs"));
        }
    }

    public void stopLocation() {
    }
}
