/*
 * Sends one share code as the only query value, with no post bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分享口令 (shareCode.htm)
 */
public class ShareCodeParam extends AbstractJavaServerParams {

    private String code;

    public ShareCodeParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The code is put as given, so if setCode was never called, null still lands in the map
        // under code.
        params.put("code", code);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
