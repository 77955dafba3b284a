/*
 * Builds the paged remind-detail query from a user id, a type and a page position. Its setters
 * return this, so a caller can chain them, for example new
 * GetSuperfanRemindDetailParam(ctx).setUserId(u).setType(t), before the query map is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提醒详情 (subInfoDetail.htm)
 */
public class GetSuperfanRemindDetailParam extends AbstractJavaServerParams {

    private String userId;
    private String type;
    private String pageIndex;
    private String pageSize;

    public GetSuperfanRemindDetailParam(Context ctx) {
        super(ctx);
    }

    /**
     * Keys in order: userId, type, pidx from pageIndex, psize from pageSize. Any field never set
     * is put with a null value.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("pidx", pageIndex);
        params.put("psize", pageSize);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this rather than void, unlike most sibling parameter classes, so the setter chain
     * keeps the concrete type.
     */
    public GetSuperfanRemindDetailParam setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getType() {
        return type;
    }

    public GetSuperfanRemindDetailParam setType(String type) {
        this.type = type;
        return this;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public GetSuperfanRemindDetailParam setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public String getPageSize() {
        return pageSize;
    }

    public GetSuperfanRemindDetailParam setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
