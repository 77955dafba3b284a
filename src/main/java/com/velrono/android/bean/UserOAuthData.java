/*
 * Authorization data from login, register and joint-login responses: user id, verify_code and
 * login type, plus goshopTime and date. The constructors reject empty or null input with
 * HttpException, while the static extract methods return null instead. extractFromJSONReg then
 * forces loginType to normal.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户授权数据：用户id和verify_code，登录、注册、联合登录接口的data都按这个结构返回
 */
public class UserOAuthData implements Serializable {

    private static final long serialVersionUID = -3826219045262216163L;

    /**
     * 0为普通账号，1为设备自动注册的游客账号
     */
    public static final short LOGIN_TYPE_NORMAL = 0;

    public static final short LOGIN_TYPE_VISUAL = 1;

    public long id;

    public String verifyCode;

    /**
     * Read from loginType and cast to short; a missing key gives 0, which is LOGIN_TYPE_NORMAL.
     */
    public short loginType;

    /**
     * 跳转商城的次数，随goshop请求上报
     */
    public int goshopTime;

    /**
     * Neither date nor goshopTime is read from JSON, so both stay 0 after parsing until assigned
     * directly.
     */
    public long date;

    public UserOAuthData() {
    }

    public UserOAuthData(String jsonStr) throws HttpException {
        if (TextUtils.isEmpty(jsonStr)) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        try {
            // Malformed text produces the same format error as empty input.
            initFromJsonObject(new JSONObject(jsonStr));
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
    }

    public UserOAuthData(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        initFromJsonObject(jsonObj);
    }

    private void initFromJsonObject(JSONObject jsonObj) {
        // The JSON key is userid, not id.
        id = jsonObj.optLong("userid");
        verifyCode = jsonObj.optString("verify_code");
        loginType = (short) jsonObj.optInt("loginType");
    }

    public static UserOAuthData extractFromJSON(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        UserOAuthData data = new UserOAuthData();
        data.initFromJsonObject(jsonObj);
        return data;
    }

    /**
     * 注册接口返回的是新注册的普通账号
     */
    public static UserOAuthData extractFromJSONReg(JSONObject jsonObj) {
        UserOAuthData data = extractFromJSON(jsonObj);
        if (data != null) {
            // Forced to normal whatever loginType the response carried; for example, 1 becomes 0.
            data.loginType = LOGIN_TYPE_NORMAL;
        }
        return data;
    }
}
