// Stand-in for the AMap location SDK: receiver of location fixes (never called by the stand-in).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
