/*
 * Request params built wholly by UserRequestParams, which is given false here.
 */
package com.velrono.android.requestParam;

import android.content.Context;

/**
 * 卡密信息 (payaccount/gtci)
 */
public class GetCiParam extends UserRequestParams {

    public GetCiParam(Context ctx) {
        super(ctx, false);
    }
}
