/*
 * Wraps the AMap location client to deliver one position per start. The client is set for
 * battery-saving updates every 2 seconds with addresses resolved. onLocationChanged stops it after
 * the first callback and passes latitude and longitude to the OnGetGeoLocation listener. The
 * singleton is built lazily and keeps a single listener.
 */
package com.velrono.android.manager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velrono.android.application.VelronoApplication;

public class GeoLocationManager implements AMapLocationListener {

    private static GeoLocationManager instance;

    /**
     * Only one listener is kept; each setOnGetGeoLocation call replaces the previous one.
     */
    private OnGetGeoLocation mListener;
    // 声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    // 声明mLocationClient对象
    private AMapLocationClient mLocationClient = null;
    private GeoLocationManager() {
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);
        // Periodic mode, although onLocationChanged stops the client after its first result.
        mLocationOption.setOnceLocation(false);
        //设置发送定位请求的时间间隔
        mLocationOption.setInterval(2000);
        //初始化AMapLocationClient
        mLocationClient = new AMapLocationClient(VelronoApplication.instance);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }



    /**
     * Created lazily. VelronoApplication.instance must already be set.
     */
    public static GeoLocationManager getInstance() {
        if(instance == null)
            instance = new GeoLocationManager();
        return instance;
    }


    /**
     * 开始定位
     */
    public void startLocation() {
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        mLocationClient.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // A null location still stops the client, so no position arrives until startLocation is
        // called again.
        if(loc != null)
            if(mListener != null)
                mListener.onGetGeoLocation(loc.getLatitude(), loc.getLongitude());
        mLocationClient.stopLocation();
    }

    /**
     * Returns this so the call can be chained with startLocation.
     */
    public GeoLocationManager setOnGetGeoLocation(OnGetGeoLocation listener) {
        mListener = listener;
        return this;
    }

    public interface OnGetGeoLocation {
        void onGetGeoLocation(double latitude, double longitude);
    }
}
