/*
 * Builds the special-event banner query, which carries only the aid string; the POST bundle is
 * null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 专场 banner (9/zhuanchang.htm)
 */
public class GetZcBannerParam extends AbstractJavaServerParams {

    private String aid;

    public GetZcBannerParam(Context ctx) {
        super(ctx);
    }

    /**
     * aid goes in under its own name; an unset aid is put as null.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("aid", aid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
