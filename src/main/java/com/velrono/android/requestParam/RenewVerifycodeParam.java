/*
 * Passes true, so userid and verify_code are copied from the logged-in user when the login is
 * valid, else null.
 */
package com.velrono.android.requestParam;

import android.content.Context;

/**
 * 刷新登录验证码 (api/user/renew)
 */
public class RenewVerifycodeParam extends UserRequestParams {

    public RenewVerifycodeParam(Context ctx) {
        super(ctx, true);
    }
}
