/*
 * A request with no values of its own: the query map is empty and no post bundle is given, exactly
 * as in SimpleJavaRequestParam.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 玩转返利提示条 (help.htm)
 */
public class WanZhuanVelronoParam extends AbstractJavaServerParams {

    public WanZhuanVelronoParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // The map is empty rather than null, and mutable, so a caller can still add entries to it.
        Map<String, String> params = new LinkedHashMap<String, String>();
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
