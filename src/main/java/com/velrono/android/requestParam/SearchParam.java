/*
 * Builds a paged keyword search query with pidx, psize and keyword, in that order, and no post
 * bundle.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 品牌搜索
 */
public class SearchParam extends AbstractJavaServerParams {

    private int pidx;
    private int psize;
    private String keyword;

    public SearchParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Page values are sent as decimal text, and unset ints go out as 0. For example, a caller
        // that sets only keyword sends pidx 0 and psize 0, so both paging values are always
        // present even when the caller never chose them.
        params.put("pidx", String.valueOf(pidx));
        params.put("psize", String.valueOf(psize));
        params.put("keyword", keyword);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public int getPidx() {
        return pidx;
    }

    public void setPidx(int pidx) {
        this.pidx = pidx;
    }

    public int getPsize() {
        return psize;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
