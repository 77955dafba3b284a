/*
 * Registration result built on JsonDataObject. Only the welcome-page values are read from JSON in
 * initFromJsonObject; result, success and visual come only through their setters.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 注册结果：注册得到的授权数据和注册后是否展示欢迎页
 */
public class RegisterBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 7917926216815094337L;

    /**
     * Nothing here reads result, success or visual from JSON, so they stay null and false until
     * their setters run.
     */
    private UserOAuthData result;

    private boolean success;

    private boolean visual;

    private int showWelcom;

    private String welcomPage;

    public RegisterBean() {
        super();
    }

    public RegisterBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public RegisterBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public RegisterBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null object returns null and leaves the fields untouched. Otherwise the method returns
        // this.
        if (jsonObj == null) {
            return null;
        }
        // optInt gives 0 for a missing or non-numeric show_welcome_page, and optString gives ""
        // for a missing welcome_page.
        showWelcom = jsonObj.optInt("show_welcome_page");
        welcomPage = jsonObj.optString("welcome_page");
        return this;
    }

    public UserOAuthData getResult() {
        return result;
    }

    public void setResult(UserOAuthData result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isVisual() {
        return visual;
    }

    public void setVisual(boolean visual) {
        this.visual = visual;
    }

    public int getShowWelcom() {
        return showWelcom;
    }

    public void setShowWelcom(int showWelcom) {
        this.showWelcom = showWelcom;
    }

    public String getWelcomPage() {
        return welcomPage;
    }

    public void setWelcomPage(String welcomPage) {
        this.welcomPage = welcomPage;
    }
}
