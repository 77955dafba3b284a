/*
 * Holds a login outcome, either success data or an error code and message.
 */
package com.velrono.android.controller.account;

import com.velrono.android.bean.UserOAuthData;

/**
 * 登录结果：成功时带用户授权数据，失败时带错误码和错误信息
 */
public class LoginResult {

    private UserOAuthData mUserOAuthData;

    private int errorCode;

    private String errorMsg;

    /**
     * On success, errorCode stays 0 and errorMsg stays null.
     */
    public LoginResult(UserOAuthData userOAuthData) {
        this.mUserOAuthData = userOAuthData;
    }

    /**
     * On failure, the user data is null, so callers should branch on which constructor was used,
     * not on errorCode alone.
     */
    public LoginResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public UserOAuthData getmUserOAuthData() {
        return mUserOAuthData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
