/*
 * Supplies an empty query map and a null POST bundle for the shop-list request, so url is the only
 * data an instance carries.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商城列表 (url 指定)
 */
public class GetShopListParam extends AbstractJavaServerParams {

    /**
     * Held only for callers through getUrl and setUrl; it is never put into the query map.
     */
    private String url;

    public GetShopListParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
