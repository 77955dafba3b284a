/*
 * Tells the server that a user has signed out by sending the user id and verify code through
 * VelronoApi.logout. Every hook is empty, so the Boolean reply and any error are discarded and no
 * caller is notified.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.LogoutParam;

/**
 * 通知服务端退出登录 (user/logout)；本地的退出处理在 PageLoginController.onLogout 中，不等待结果。
 */
public class LogoutTask extends FLGenericTask<Boolean> {

    private long userId;
    private String verifyCode;

    public LogoutTask(Context ctx, long userId, String verifyCode) {
        super(ctx);
        this.userId = userId;
        this.verifyCode = verifyCode;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        LogoutParam param = new LogoutParam(ctx);
        // userId is sent as its decimal string, so 12345 becomes "12345".
        param.setUserid(String.valueOf(userId));
        param.setVerify_code(verifyCode);
        return VelronoApi.getInstance(ctx).logout(param);
    }

    @Override
    protected void onSuccess(Boolean result) {
    }

    @Override
    protected void onAnyError(int code, String msg) {
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
    }
}
