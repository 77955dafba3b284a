/*
 * Builds the query that checks whether a mobile number is bound. It holds the caller-set mobile,
 * device identifiers read through Utils from the context each time the query is built, and the
 * base common params.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 检查手机号是否已绑定 (checkMobileAccount)
 */
public class GetForceRegisterCheckPhoneNumParam extends AbstractRequestParams {

    private String mobile;

    public GetForceRegisterCheckPhoneNumParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        // Only mobile has a setter; the caller cannot change the three identifiers.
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
}
