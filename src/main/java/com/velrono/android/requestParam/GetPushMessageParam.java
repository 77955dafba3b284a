/*
 * Builds the push token registration query. reason, state, token, type and c_sign, all strings set
 * by the caller, go in the query with the base common params, and there is no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 推送 token 注册 (device/tokenRegist)，由 VelronoBusiness 签名 (c_sign)
 */
public class GetPushMessageParam extends AbstractRequestParams {

    private String reason;
    private String state;
    private String token;
    private String type;
    private String c_sign;

    public GetPushMessageParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("reason", reason);
        params.put("state", state);
        params.put("token", token);
        params.put("type", type);
        // c_sign is sent as whatever was passed to setC_sign, because this class does not compute
        // it. It is put last among the own params, and an unset c_sign stays as a null value.
        params.put("c_sign", c_sign);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getC_sign() {
        return c_sign;
    }

    public void setC_sign(String c_sign) {
        this.c_sign = c_sign;
    }
}
