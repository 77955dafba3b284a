/*
 * Builds the activity query for the Java server. The caller-set pos is the only own param, and
 * src, v and mc are added after it as common params; there is no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 活动 (activity.htm)
 */
public class GetActivityParam extends AbstractJavaServerParams {

    private String pos;

    public GetActivityParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // An unset pos is kept as a key with a null value.
        params.put("pos", pos);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
