/*
 * Builds the special-event items query from an event id and a page index, both strings. The class
 * extends AbstractRequestParams, not the AbstractJavaServerParams base used by GetZcBannerParam.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 专场商品 (taohuasuan/getZhuanchangItems)
 */
public class GetZhuanChangParam extends AbstractRequestParams {

    private String aid;
    private String pidx;

    public GetZhuanChangParam(Context ctx) {
        super(ctx);
    }

    /**
     * Keys go in order aid then pidx. The page index is passed as given, so a caller sets pidx to
     * text such as 2.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("aid", aid);
        params.put("pidx", pidx);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPidx() {
        return pidx;
    }

    public void setPidx(String pidx) {
        this.pidx = pidx;
    }
}
