/*
 * Requests user info, relying entirely on UserRequestParams, which is constructed with true.
 */
package com.velrono.android.requestParam;

import android.content.Context;

/**
 * 用户信息 (v4/user/getUserInfo)
 */
public class GetUserInfoParam extends UserRequestParams {

    public GetUserInfoParam(Context ctx) {
        super(ctx, true);
    }
}
