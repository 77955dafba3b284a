/*
 * Builds the account login request. The own query map is empty, so the query holds only the common
 * params, and the account and password go in the post body under ac and pwd.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账号登录 (applogin/un)，账号密码在 post 体中
 */
public class AccountApiParam extends AbstractRequestParams {

    private String ac;
    private String pwd;

    public AccountApiParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        // Unset fields are stored as null values under their keys rather than left out.
        param.putString("ac", ac);
        param.putString("pwd", pwd);
        return param;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
