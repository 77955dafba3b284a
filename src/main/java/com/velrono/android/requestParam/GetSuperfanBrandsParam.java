/*
 * Builds the paged brand-list query from a category id and a page position. The url is held on the
 * object for callers but never enters the query map. No POST body is supplied.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 品牌列表 (sf/brands.htm, 或 url 指定的品牌页)
 */
public class GetSuperfanBrandsParam extends AbstractJavaServerParams {

    /**
     * Sent under the short key cid, not categoryId, so renaming the field does not change the key.
     */
    private String categoryId;
    private String pageIndex;
    private String pageSize;
    private String url;

    public GetSuperfanBrandsParam(Context ctx) {
        super(ctx);
    }

    /**
     * Field names map to shorter keys in this order: categoryId to cid, pageIndex to pidx,
     * pageSize to psize. Values pass through as untouched strings.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("cid", categoryId);
        params.put("pidx", pageIndex);
        params.put("psize", pageSize);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
