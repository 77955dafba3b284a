/*
 * Builds the hot-items query from a category number and a page index, both primitives converted to
 * strings when the map is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 9块9热门商品 (taohuasuan/getHotItems)
 */
public class GetThsItemParam extends AbstractRequestParams {

    /**
     * Primitive fields default to 0, so a fresh object asks with cat=0 and pidx=0.
     */
    private long cat;
    private int pageIdx;

    public GetThsItemParam(Context ctx) {
        super(ctx);
    }

    /**
     * pageIdx is sent under the key pidx; setPageIdx(3) gives pidx=3.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("cat", String.valueOf(cat));
        params.put("pidx", String.valueOf(pageIdx));
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public long getCat() {
        return cat;
    }

    public void setCat(long cat) {
        this.cat = cat;
    }

    public int getPageIdx() {
        return pageIdx;
    }

    public void setPageIdx(int pageIdx) {
        this.pageIdx = pageIdx;
    }
}
