/*
 * Searches items by keyword, with paging and the bid, cid and sort filters, all sent as query text
 * in that order, with no post bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 超级返搜索 (sf/search.htm)
 */
public class SuperfanSearchParam extends AbstractJavaServerParams {

    public String keyword;
    /**
     * Unlike SearchParam, these are strings, so an unassigned page value is sent as null rather
     * than 0, and callers convert numbers to text themselves.
     */
    public String pidx;
    public String psize;
    public String bid;
    public String cid;
    public String sort;

    public SuperfanSearchParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("keyword", keyword);
        params.put("pidx", pidx);
        params.put("psize", psize);
        params.put("bid", bid);
        params.put("cid", cid);
        params.put("sort", sort);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
