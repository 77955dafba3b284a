/*
 * Builds on UserRequestParams, given true, and overrides only the post body, which carries
 * order_id. The query map comes from UserRequestParams.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

/**
 * 失效订单重新审核 (invalidOrderRecheck)，订单号在 post 体中
 */
public class GetOrderRvParam extends UserRequestParams {

    private String order_id;

    public GetOrderRvParam(Context ctx) {
        super(ctx, true);
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        // A new Bundle is made on each call; an unset order_id is stored as null.
        param.putString("order_id", order_id);
        return param;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
