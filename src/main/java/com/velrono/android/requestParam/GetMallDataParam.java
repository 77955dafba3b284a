/*
 * Builds the mall list query for the Java server from the caller-set cid plus the common src, v
 * and mc. The post body is null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商城列表 (mall/data.htm)
 */
public class GetMallDataParam extends AbstractJavaServerParams {

    private String cid;

    public GetMallDataParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // An unset cid is sent as a key holding null.
        params.put("cid", cid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
