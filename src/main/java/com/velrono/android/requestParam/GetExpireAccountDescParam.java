package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 过期资金说明 (tip/getExpireAccountDesc)
 */
public class GetExpireAccountDescParam extends AbstractRequestParams {

    private String userid;
    private String verify_code;

    /**
     * userid、verify_code 默认为当前登录用户
     */
    public GetExpireAccountDescParam(Context ctx) {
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
}
