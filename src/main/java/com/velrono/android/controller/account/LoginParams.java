/*
 * A mutable holder of login inputs with no checks. VelronoLogin reads username, pwd and ref when
 * its task runs, and it saves username and pwd after a successful login. Every login path gets its
 * result callback from here.
 */
package com.velrono.android.controller.account;

/**
 * 登录参数：账号登录的用户名和密码（已编码），联合登录的 nobindMail、微信的 state (callback)，
 * 以及接收登录结果的 ILoginCallBack。
 */
public class LoginParams {

    private String username;

    /**
     * Passed to the login request and saved to preferences exactly as set.
     */
    private String pwd;

    private String ref;

    private boolean nobindMail;

    private String callback;

    /**
     * When null, the login controllers skip all reporting.
     */
    private ILoginCallBack loginCallBack;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public boolean isNobindMail() {
        return nobindMail;
    }

    public void setNobindMail(boolean nobindMail) {
        this.nobindMail = nobindMail;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public ILoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(ILoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }
}
