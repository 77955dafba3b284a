/*
 * Pages through the logged-in user's item history. The inherited userid and verify_code come
 * first, then the page values are added to the same ordered map.
 */
package com.velrono.android.requestParam;

import android.content.Context;

import java.util.Map;

/**
 * 淘宝浏览记录 (item/userItemHistory)
 */
public class TbVisitHistoryParam extends UserRequestParams {

    private int page;
    private int pageSize;

    public TbVisitHistoryParam(Context ctx) {
        super(ctx, true);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = super.createGetRequestBundle();
        // Field names differ from the names sent: page goes out as p and pageSize as pagesize, and
        // both are 0 when unset. For example, setPage(2) and setPageSize(20) give p 2 and pagesize
        // 20.
        params.put("p", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        return params;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
