/*
 * Builds the go-shop report query from a single go string set by setGo; there is no POST body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘宝去商城上报 (taobao/goshop.htm)
 */
public class GoshopParam extends AbstractJavaServerParams {

    private String go;

    public GoshopParam(Context ctx) {
        super(ctx);
    }

    /**
     * Only the go key is put; its value is whatever setGo last stored, or null.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("go", go);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getGo() {
        return go;
    }

    public void setGo(String go) {
        this.go = go;
    }
}
