/*
 * Builds the shop rebate-rule query from four public fields that the caller assigns directly,
 * since there are no setters.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 去商城返利规则 (shop/getVelronoRule)
 */
public class GoshopFetchInfoParam extends AbstractRequestParams {

    public String pid;
    public String shopid;
    public String sellernick;
    public int gsn;

    public GoshopFetchInfoParam(Context ctx) {
        super(ctx);
    }

    /**
     * gsn is an int turned into text, so an unassigned gsn gives 0; the three string fields are
     * put as null when unassigned.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pid", pid);
        params.put("shopid", shopid);
        params.put("sellernick", sellernick);
        params.put("gsn", String.valueOf(gsn));
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
