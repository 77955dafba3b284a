/*
 * Builds the device registration request. The caller-set mc and t go in the query together with
 * the base common params, while the device identifiers, Build.MODEL and the OS release go in the
 * post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备注册 (client/device/regist)；设备标识在 post 体中。
 */
public class DeviceRegistParam extends AbstractRequestParams {

    private String mc;
    private String t;

    public DeviceRegistParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mc", mc);
        params.put("t", t);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        // A new Bundle is made on each call, so the identifiers and Build values are read when the
        // request is built. The query's mc does not clash with any common key, because this class
        // uses the base common set.
        Bundle param = new Bundle();
        param.putString("deviceno", Utils.getIMEI(context));
        param.putString("flUuid", Utils.getUUID(context));
        param.putString("security_id", Utils.getSrcureId(context));
        param.putString("model", Build.MODEL);
        param.putString("osv", Build.VERSION.RELEASE);
        return param;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
