/*
 * Resolves one short-link id: sid is the only query value and no post bundle is given.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 短链接 (slink.htm)
 */
public class ShortlinkParam extends AbstractJavaServerParams {

    private String sid;

    public ShortlinkParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // sid is put even when null. The map is built fresh rather than from super, so this method
        // adds no other values.
        params.put("sid", sid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
