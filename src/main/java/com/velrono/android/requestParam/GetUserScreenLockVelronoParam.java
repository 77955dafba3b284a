/*
 * Builds the lock-screen cumulative-earnings query, keyed only by uid and held as a string; no
 * POST body is supplied.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户锁屏累计收益 (lockScreen/velrono.htm)
 */
public class GetUserScreenLockVelronoParam extends AbstractJavaServerParams {

    private String uid;

    public GetUserScreenLockVelronoParam(Context ctx) {
        super(ctx);
    }

    /**
     * The uid string is passed as set, with no conversion; if setUid was never called, the value
     * is null.
     */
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
