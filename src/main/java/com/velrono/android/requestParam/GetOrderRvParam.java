package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 失效订单重新审核 (invalidOrderRecheck)，订单号在 post 体中
 */
public class GetOrderRvParam extends AbstractRequestParams {

    private String userid;
    private String verify_code;
    private String order_id;

    /**
     * userid、verify_code 默认为当前登录用户
     */
    public GetOrderRvParam(Context ctx) {
        super(ctx);
        if (Utils.isUserOAuthValid()) {
            userid = String.valueOf(VelronoApplication.userAuthdata.id);
            verify_code = VelronoApplication.userAuthdata.verifyCode;
        }
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userid", userid);
        params.put("verify_code", verify_code);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        param.putString("order_id", order_id);
        return param;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
