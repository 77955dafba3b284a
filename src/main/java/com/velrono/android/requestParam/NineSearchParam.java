/*
 * Builds the 9.9 search query from a keyword plus a page index and page size. All are kept as
 * strings, so the caller formats the numbers.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 9块9搜索 (9/search.htm)
 */
public class NineSearchParam extends AbstractJavaServerParams {

    private String keyword;
    private String pidx;
    private String psize;

    public NineSearchParam(Context ctx) {
        super(ctx);
    }

    /**
     * Keys go in order keyword, pidx, psize. A caller wanting page index 2 with 20 items sets pidx
     * to the text 2 and psize to the text 20.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("keyword", keyword);
        params.put("pidx", pidx);
        params.put("psize", psize);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
}
