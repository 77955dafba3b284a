/*
 * Logs in with the username and password from LoginParams through VelronoApi.loginUn, forwarding
 * each task callback to an AbstractController.IAdapter. Neither the listener nor loginParams is
 * null-checked, so both must be non-null when the constructor is called.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.AccountBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.account.LoginParams;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.AccountApiParam;

public class LoginUnTask extends FLGenericTask<AccountBean> {

    private AbstractController.IAdapter<AccountBean> listener;
    LoginParams loginParams;

    public LoginUnTask(Context ctx, LoginParams loginParams, AbstractController.IAdapter<AccountBean> listener) {
        super(ctx);
        this.listener = listener;
        this.loginParams = loginParams;
    }

    @Override
    protected AccountBean getContent() throws HttpException {

        AccountApiParam params = new AccountApiParam(ctx);
        // The username is sent as the ac parameter.
        params.setAc(loginParams.getUsername());
        params.setPwd(loginParams.getPwd());
        return VelronoApi.getInstance(ctx).loginUn(params);
    }


    @Override
    protected void onSuccess(AccountBean result) {
        // The result is forwarded even when it is null.
        listener.requestSuccess(result);
    }


    @Override
    protected void onAnyError(int code, String msg) {
        listener.requestError(code, msg);
    }

    
    @Override
    protected void onTaskBegin() {
        listener.requestStart();
    } 
    
    @Override
    protected void onTaskFinished() {
        listener.requestEnd();
    }

}
