/*
 * Builds the tab red-dot query from a key and lat, the last click time. The lat is held as a long
 * and converted to text when the map is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * tab 红点 (sf/tabData.htm)，lat 为上次点击时间
 */
public class GetTabDataParam extends AbstractJavaServerParams {

    private String key;
    /**
     * Defaults to 0 when setLat is never called, which puts the string 0 under lat; setLat(1500L)
     * gives lat=1500.
     */
    private long lat;

    public GetTabDataParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("key", key);
        params.put("lat", String.valueOf(lat));
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }
}
