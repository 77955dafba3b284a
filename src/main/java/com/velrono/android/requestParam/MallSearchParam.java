/*
 * Builds the mall search query from the single search text q; there is no POST body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商城搜索 (mall/search.htm)
 */
public class MallSearchParam extends AbstractJavaServerParams {

    private String q;

    public MallSearchParam(Context ctx) {
        super(ctx);
    }

    /**
     * q is put under its own name exactly as set, without trimming; an unset q is put as null.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("q", q);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }
}
