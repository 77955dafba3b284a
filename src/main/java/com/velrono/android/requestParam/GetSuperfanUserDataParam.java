/*
 * Builds the user-data query from a numeric uid and a string key; the uid is turned into text only
 * when the map is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户的返SQ码数据 (sf/userdata.htm)
 */
public class GetSuperfanUserDataParam extends AbstractJavaServerParams {

    /**
     * A primitive long defaults to 0, so an unset uid is put as the string 0 rather than null;
     * setUid(1024L) yields uid=1024.
     */
    private long uid;
    private String key;

    public GetSuperfanUserDataParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        params.put("key", key);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
