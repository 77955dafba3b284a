/*
 * Splits a lock-screen report in two. The query holds type, id and t, in that order, read from
 * public fields. The post bundle holds the report text under the key body. The map is built fresh
 * rather than from super, so nothing else is added here.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 锁屏点击上报 (lockScreen/pd.htm)，body 为上报数据
 */
public class ScreenLockPostParam extends AbstractJavaServerParams {

    /**
     * These are public and have no setters, so callers assign them directly; any left unassigned
     * goes into the query as null.
     */
    public String type;
    public String id;
    public String t;
    private String body;

    public ScreenLockPostParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", type);
        params.put("id", id);
        params.put("t", t);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        param.putString("body", body);
        return param;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
