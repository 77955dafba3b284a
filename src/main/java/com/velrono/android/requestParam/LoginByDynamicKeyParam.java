/*
 * Builds the dynamic-code login query from a mobile number and a key, both passed as strings; the
 * POST bundle is null.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 动态码登录 (client/user/loginByDynamicKey)
 */
public class LoginByDynamicKeyParam extends AbstractRequestParams {

    private String mobile;
    private String key;

    public LoginByDynamicKeyParam(Context ctx) {
        super(ctx);
    }

    /**
     * Keys follow the field names, in order mobile then key. Nothing here checks their format, and
     * an unset field is put as null.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        params.put("key", key);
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
