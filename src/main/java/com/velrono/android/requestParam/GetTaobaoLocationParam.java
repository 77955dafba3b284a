/*
 * Builds the region-data query with a single version string; the class extends
 * AbstractRequestParams and supplies no POST body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘宝地区数据 (other/init)
 */
public class GetTaobaoLocationParam extends AbstractRequestParams {

    private String version;

    public GetTaobaoLocationParam(Context ctx) {
        super(ctx);
    }

    /**
     * Only the version key is put; if setVersion was never called, its value is null.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("version", version);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
