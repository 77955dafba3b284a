/*
 * A request with no values of its own: an empty ordered map and no post bundle, for calls that
 * need only what AbstractJavaServerParams itself supplies.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 只带公共参数的 m.api 请求
 */
public class SimpleJavaRequestParam extends AbstractJavaServerParams {

    public SimpleJavaRequestParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // The map is empty rather than null, and since it is a mutable LinkedHashMap, entries can
        // still be added to it.
        Map<String, String> params = new LinkedHashMap<String, String>();
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
