/*
 * Passes false, so userid and verify_code stay null until a caller sets them.
 */
package com.velrono.android.requestParam;

import android.content.Context;

/**
 * 刷新登录状态 (api/user/renew)
 */
public class RenewParam extends UserRequestParams {

    public RenewParam(Context ctx) {
        super(ctx, false);
    }
}
