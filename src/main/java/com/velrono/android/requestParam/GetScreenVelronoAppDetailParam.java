/*
 * Builds the lock screen app detail query for the Java server. This class puts only uid in the
 * query, and the common src, v and mc are added after it.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 锁屏应用详情 (lockScreen/app.htm)；appid 由 VelronoApi 加入
 */
public class GetScreenVelronoAppDetailParam extends AbstractJavaServerParams {

    /**
     * Held for callers through getAppId and setAppId; neither bundle built here includes it.
     */
    private String appId;
    private String uid;

    public GetScreenVelronoAppDetailParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", uid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
