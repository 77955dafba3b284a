/*
 * Parsed form of the phone login and registration response. The JSON constructors hand their input
 * to the JsonDataObject superclass, and initFromJsonObject reads the OAuth data plus the two
 * welcome-page fields into this instance.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 手机号登录、注册的结果：授权数据和是否展示欢迎页
 */
public class LoginByPhoneNumBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -2203620935402616004L;

    private UserOAuthData userOAuthData;

    private int showWelcomePage;

    private String welcomePage;

    public LoginByPhoneNumBean() {
        super();
    }

    public LoginByPhoneNumBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public LoginByPhoneNumBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public LoginByPhoneNumBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null object yields null rather than this, so callers must check the return value.
        if (jsonObj == null) {
            return null;
        }
        // The OAuth data is read by UserOAuthData from the same top-level object, not from a
        // nested key.
        userOAuthData = UserOAuthData.extractFromJSON(jsonObj);
        // Missing or non-numeric values read as 0.
        showWelcomePage = jsonObj.optInt("show_welcome_page");
        welcomePage = jsonObj.optString("welcome_page");
        return this;
    }

    public UserOAuthData getUserOAuthData() {
        return userOAuthData;
    }

    public int getShowWelcomePage() {
        return showWelcomePage;
    }

    public String getWelcomePage() {
        return welcomePage;
    }
}
