/*
 * Builds the query that asks for a verification code to be sent to a mobile number. It holds
 * mobile and pos from the caller, device identifiers read through Utils on each build, and the
 * base common params. There are no channel values and no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发送手机验证码 (sendVerifyMessage)
 */
public class GetForceRegisterSendVerifyCode2PhoneParam extends AbstractRequestParams {

    private String mobile;
    private String pos;

    public GetForceRegisterSendVerifyCode2PhoneParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        // pos is put as set; an unset pos leaves the key with a null value.
        params.put("pos", pos);
        params.put("deviceno", Utils.getIMEI(context));
        params.put("flUuid", Utils.getUUID(context));
        params.put("security_id", Utils.getSrcureId(context));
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

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
