/*
 * Builds the 9.9 product-list query from six string fields, each sent under its own field name: a
 * category, a page position and size, and three further ids. No field is converted or checked, and
 * there is no POST body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 9块9商品列表 (9/products.htm)
 */
public class NineDotNineProductsParam extends AbstractJavaServerParams {

    private String cid;
    private String pidx;
    private String psize;
    /**
     * gdid, chid and zcid are put into the map like the rest; whatever string the caller sets
     * passes through unchanged.
     */
    private String gdid;
    private String chid;
    private String zcid;

    public NineDotNineProductsParam(Context ctx) {
        super(ctx);
    }

    /**
     * Order is cid, pidx, psize, gdid, chid, zcid. Every key is always present, with null for
     * fields never set.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("cid", cid);
        params.put("pidx", pidx);
        params.put("psize", psize);
        params.put("gdid", gdid);
        params.put("chid", chid);
        params.put("zcid", zcid);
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

    public String getPidx() {
        return pidx;
    }

    public void setPidx(String pidx) {
        this.pidx = pidx;
    }

    public String getPsize() {
        return psize;
    }

    public void setPsize(String psize) {
        this.psize = psize;
    }

    public String getGdid() {
        return gdid;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getZcid() {
        return zcid;
    }

    public void setZcid(String zcid) {
        this.zcid = zcid;
    }
}
