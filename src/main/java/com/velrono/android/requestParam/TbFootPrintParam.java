/*
 * Sends a long value t in the query and the item ids as one string under num_iids in the post
 * bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘宝足迹商品 (tb/fp)，商品id在 post 体中
 */
public class TbFootPrintParam extends AbstractRequestParams {

    private long t;
    private String num_iids;

    public TbFootPrintParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // t is a long, so if it is never set it is sent as 0 rather than left out.
        params.put("t", String.valueOf(t));
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        // The ids travel as one string; this class does no joining or splitting, so the caller
        // supplies the final text.
        param.putString("num_iids", num_iids);
        return param;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public String getNum_iids() {
        return num_iids;
    }

    public void setNum_iids(String num_iids) {
        this.num_iids = num_iids;
    }
}
