/*
 * Builds the lock screen config query for the Java server from the caller-set uid plus the common
 * src, v and mc. There is no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 锁屏配置 (lockScreen/config.htm)
 */
public class GetScreenVelronoConfigParams extends AbstractJavaServerParams {

    private String uid;

    public GetScreenVelronoConfigParams(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // A null uid is kept as a key with no value.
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
