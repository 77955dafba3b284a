/*
 * Request params built wholly by UserRequestParams, which is given true here.
 */
package com.velrono.android.requestParam;

import android.content.Context;

/**
 * 过期资金说明 (tip/getExpireAccountDesc)
 */
public class GetExpireAccountDescParam extends UserRequestParams {

    public GetExpireAccountDescParam(Context ctx) {
        super(ctx, true);
    }
}
