/*
 * Shared by several requests that take no parameters (category list, limited products, system
 * time). The class carries no fields of its own: the query map is always empty and the POST bundle
 * is always null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 超级返通用请求 (cats, limitedProducts, systemTime)
 */
public class GetSuperfanCommonParam extends AbstractJavaServerParams {

    public GetSuperfanCommonParam(Context ctx) {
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
}
