/*
 * Creates an account by email through VelronoApi.userRegister, sending the account name, email and
 * password. The RegisterBean reply and every lifecycle event go to an optional IAdapter through
 * start, success, error and end callbacks.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.AbstractController.IAdapter;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.UserRegisterParam;

/**
 * 邮箱注册 (api/user/userReg)；注册成功后的登录处理由 adapter 完成。
 * refurl 由 UserRegisterParam 按渠道信息填写。
 */
public class UserRegTask extends FLGenericTask<RegisterBean> {

    private String userName;
    private String email;
    private String pwd;
    private IAdapter<RegisterBean> adapter;

    public UserRegTask(Context ctx, String userName, String email, String pwd, String refurl,
                       IAdapter<RegisterBean> adapter) {
        super(ctx);
        this.userName = userName;
        this.email = email;
        this.pwd = pwd;
        this.adapter = adapter;
    }

    @Override
    protected RegisterBean getContent() throws HttpException {
        UserRegisterParam param = new UserRegisterParam(ctx);
        // userName maps to account_name and pwd maps to userpw. The values are passed exactly as
        // given, with no trimming or checks here.
        param.setAccount_name(userName);
        param.setEmail(email);
        param.setUserpw(pwd);
        return VelronoApi.getInstance(ctx).userRegister(param);
    }

    @Override
    protected void onSuccess(RegisterBean result) {
        // result may be null, and the adapter receives it unchanged.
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
