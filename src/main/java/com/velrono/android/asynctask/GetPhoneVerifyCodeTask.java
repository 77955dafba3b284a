/*
 * Sends the first step of mobile quick registration, asking the server to deliver a code to the
 * given phone number through VelronoApi.MobileFastReg. The RegisterBean reply and every lifecycle
 * event go to an optional IAdapter. The caller can therefore show progress between requestStart
 * and requestEnd, and react to requestSuccess or requestError.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.AbstractController.IAdapter;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.MobileFastRegParam;

/**
 * 手机快速注册第一步：向 phone 发送验证码 (mobileFastReg, mobilestep=1)。
 */
public class GetPhoneVerifyCodeTask extends FLGenericTask<RegisterBean> {

    private String phone;
    private IAdapter<RegisterBean> adapter;

    public GetPhoneVerifyCodeTask(Context ctx, String phone, IAdapter<RegisterBean> adapter) {
        super(ctx);
        this.phone = phone;
        this.adapter = adapter;
    }

    @Override
    protected RegisterBean getContent() throws HttpException {
        MobileFastRegParam param = new MobileFastRegParam(ctx);
        param.setMobile(phone);
        // Step "1" selects the send-code stage of the mobileFastReg endpoint. The phone number is
        // not checked here before it is sent.
        param.setMobilestep("1");
        return VelronoApi.getInstance(ctx).MobileFastReg(param);
    }

    @Override
    protected void onSuccess(RegisterBean result) {
        if (adapter != null)
            adapter.requestSuccess(result);
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if (adapter != null)
            adapter.requestError(code, msg);
    }

    @Override
    protected void onTaskBegin() {
        if (adapter != null)
            adapter.requestStart();
    }

    @Override
    protected void onTaskFinished() {
        if (adapter != null)
            adapter.requestEnd();
    }
}
