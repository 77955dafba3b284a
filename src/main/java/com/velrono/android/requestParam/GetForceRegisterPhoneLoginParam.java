/*
 * Builds the login query for a mobile number plus a verification code. The caller sets mobile and
 * code, device identifiers are read through Utils at build time, and apptype and refurl come from
 * the current ChannelManager channel. All of it is sent in the query with the base common params,
 * and there is no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机号+验证码登录 (mobileLogin)
 */
public class GetForceRegisterPhoneLoginParam extends AbstractRequestParams {

    private String mobile;
    private String code;

    public GetForceRegisterPhoneLoginParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // mobile and code are put exactly as set, nulls included, so both setters need to be
        // called first.
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("deviceno", Utils.getIMEI(context));
        params.put("flUuid", Utils.getUUID(context));
        params.put("security_id", Utils.getSrcureId(context));
        params.put("apptype", ChannelManager.VelronoChannel.getId());
        params.put("refurl", ChannelManager.VelronoChannel.getNameInfo());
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
