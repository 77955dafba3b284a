/*
 * Builds the dynamic login code query from the mobile number set by the caller plus the base
 * common params c_aver, c_src, c_v and devid. There is no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取动态登录码 (client/user/getDynamicKey)
 */
public class GetDynamicKeyParam extends AbstractRequestParams {

    private String mobile;

    public GetDynamicKeyParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // mobile is put even when it is null, so the key is always present in the merged query.
        params.put("mobile", mobile);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
