/*
 * Builds the refundExpireAccount query for the logged-in user: the inherited userid and
 * verify_code come first, then c_sign, which a caller sets through setC_sign before the query is
 * built; if it is never set, it is put as null.
 */
package com.velrono.android.requestParam;

import android.content.Context;

import java.util.Map;

/**
 * 激活过期资金 (refundExpireAccount)，由 VelronoBusiness 签名 (c_sign)
 */
public class ReFundExpireAccountParam extends UserRequestParams {

    private String c_sign;

    public ReFundExpireAccountParam(Context ctx) {
        super(ctx, true);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = super.createGetRequestBundle();
        params.put("c_sign", c_sign);
        return params;
    }

    public String getC_sign() {
        return c_sign;
    }

    public void setC_sign(String c_sign) {
        this.c_sign = c_sign;
    }
}
