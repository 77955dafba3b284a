/*
 * Extends the user request map with device identifiers for logout; the UserRequestParams
 * constructor receives false here.
 */
package com.velrono.android.requestParam;

import android.content.Context;

import com.velrono.android.util.Utils;

import java.util.Map;

/**
 * 退出登录 (user/logout)
 */
public class LogoutParam extends UserRequestParams {

    public LogoutParam(Context ctx) {
        super(ctx, false);
    }

    /**
     * Starts from the parent's map and adds to it, so that map must be mutable.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = super.createGetRequestBundle();
        params.put("deviceno", Utils.getIMEI(context));
        params.put("flUuid", Utils.getUUID(context));
        params.put("security_id", Utils.getSrcureId(context));
        return params;
    }
}
