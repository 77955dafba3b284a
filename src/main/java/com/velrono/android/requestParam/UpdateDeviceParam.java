/*
 * Reports device details. Seven string values, ending with c_sign, go in the query in a fixed
 * order, while info goes alone in the post bundle. The map is built fresh, so unlike
 * UserRequestParams no verify_code is sent, and userid comes only from setUserid.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备信息更新 (device/update)，由 VelronoBusiness 签名 (c_sign)；info 在 post 体中
 */
public class UpdateDeviceParam extends AbstractRequestParams {

    /**
     * Every field is a String with no default, so any field the caller does not set is put as
     * null; nothing is filled from the login or the device here.
     */
    private String jailbreak;
    private String lastappver;
    private String mc;
    private String t;
    private String userid;
    private String nc;
    private String info;
    private String c_sign;

    public UpdateDeviceParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("jailbreak", jailbreak);
        params.put("lastappver", lastappver);
        params.put("mc", mc);
        params.put("t", t);
        params.put("userid", userid);
        params.put("nc", nc);
        // c_sign is put last, after every other query value, and it stays null unless setC_sign is
        // called before the query is built.
        params.put("c_sign", c_sign);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        // info never appears in the query; it is sent only as the post value under the key info,
        // and it is null if unset.
        param.putString("info", info);
        return param;
    }

    public String getJailbreak() {
        return jailbreak;
    }

    public void setJailbreak(String jailbreak) {
        this.jailbreak = jailbreak;
    }

    public String getLastappver() {
        return lastappver;
    }

    public void setLastappver(String lastappver) {
        this.lastappver = lastappver;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getC_sign() {
        return c_sign;
    }

    public void setC_sign(String c_sign) {
        this.c_sign = c_sign;
    }
}
