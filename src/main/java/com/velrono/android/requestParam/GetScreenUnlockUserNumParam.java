/*
 * Builds a Java server query with no own params, so getNetRequestGetBundle returns only the common
 * src, v and mc. The post body is null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 锁屏用户总数 (lockScreen/data.htm)
 */
public class GetScreenUnlockUserNumParam extends AbstractJavaServerParams {

    public GetScreenUnlockUserNumParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // Returns an empty map, not null, though the base class accepts null here as well.
        Map<String, String> params = new LinkedHashMap<String, String>();
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
