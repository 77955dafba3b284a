/*
 * Sends one access-log entry entirely in the query. code and sub go as numbers, then msg, uid,
 * devid and t as text, in that fixed order; no post bundle is given.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 访问日志 (s/log.htm)
 */
public class SendAccessLogParam extends AbstractJavaServerParams {

    private int code;
    private int sub;
    private String msg;
    private String uid;
    private String devid;
    private String t;

    public SendAccessLogParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // code and sub are ints, so they are always present; an unset one reads 0. For example,
        // setCode(404) alone yields code 404 and sub 0.
        params.put("code", String.valueOf(code));
        params.put("sub", String.valueOf(sub));
        // The string values are put even when null. uid and devid come only from their setters
        // here, never from the logged-in user.
        params.put("msg", msg);
        params.put("uid", uid);
        params.put("devid", devid);
        params.put("t", t);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
