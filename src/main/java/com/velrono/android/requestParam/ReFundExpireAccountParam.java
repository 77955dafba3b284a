package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 激活过期资金 (refundExpireAccount)，由 VelronoBusiness 签名 (c_sign)
 */
public class ReFundExpireAccountParam extends AbstractRequestParams {

    private String userid;
    private String verify_code;
    private String c_sign;

    /**
     * userid、verify_code 默认为当前登录用户
     */
    public ReFundExpireAccountParam(Context ctx) {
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
        params.put("c_sign", c_sign);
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

    public String getC_sign() {
        return c_sign;
    }

    public void setC_sign(String c_sign) {
        this.c_sign = c_sign;
    }
}
