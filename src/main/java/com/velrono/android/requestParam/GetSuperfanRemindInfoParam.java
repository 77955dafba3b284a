/*
 * Builds the remind-info query from a user id and a key, both set through plain setters before the
 * map is requested; there is no POST body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提醒信息 (subInfo.htm)
 */
public class GetSuperfanRemindInfoParam extends AbstractJavaServerParams {

    private String userId;
    private String key;

    public GetSuperfanRemindInfoParam(Context ctx) {
        super(ctx);
    }

    /**
     * Keys keep the field names and the order userId then key; an unset field is put as null.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", userId);
        params.put("key", key);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
