package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘宝浏览记录 (item/userItemHistory)
 */
public class TbVisitHistoryParam extends AbstractRequestParams {

    private String userid;
    private String verify_code;
    private int page;
    private int pageSize;

    /**
     * userid、verify_code 默认为当前登录用户
     */
    public TbVisitHistoryParam(Context ctx) {
        super(ctx);
        if (Utils.isUserOAuthValid()) {
            userid = String.valueOf(VelronoApplication.userAuthdata.id);
            verify_code = VelronoApplication.userAuthdata.verifyCode;
        }
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userid", userid);
        params.put("verify_code", verify_code);
        params.put("p", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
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
