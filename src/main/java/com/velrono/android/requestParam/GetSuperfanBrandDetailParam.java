/*
 * Builds the brand-detail query, which holds the single key bid taken from the field set by
 * setBid; no POST body is supplied.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 品牌详情 (sf/brandDetail.htm)
 */
public class GetSuperfanBrandDetailParam extends AbstractJavaServerParams {

    private String bid;

    public GetSuperfanBrandDetailParam(Context ctx) {
        super(ctx);
    }

    /**
     * If setBid was never called, bid is put with a null value.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("bid", bid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }
}
