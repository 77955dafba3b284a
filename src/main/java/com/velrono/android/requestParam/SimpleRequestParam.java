/*
 * The same empty request as SimpleJavaRequestParam, but on AbstractRequestParams: an empty ordered
 * map and no post bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 只带公共参数的请求
 */
public class SimpleRequestParam extends AbstractRequestParams {

    public SimpleRequestParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // The map is empty but not null, so callers that add to or iterate over the returned map
        // still work.
        Map<String, String> params = new LinkedHashMap<String, String>();
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
