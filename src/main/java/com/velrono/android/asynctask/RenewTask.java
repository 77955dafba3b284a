/*
 * Renews the saved login by sending the stored user id and verify code through
 * VelronoApi.renewVerifyCode. The task takes a priority that is passed on to FLGenericTask. It has
 * no listener, so the outcome only drives the PageLoginController calls.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.FLException;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.RenewParam;

/**
 * 刷新登录状态 (api/user/renew)。成功后 PageLoginController.onRenewSuccess 保存登录数据；
 * 服务端拒绝时 onRenewFailed 清掉验证码。网络错误不改变登录状态。
 */
public class RenewTask extends FLGenericTask<Boolean> {

    private UserOAuthData authData;

    public RenewTask(Context ctx, int priority, UserOAuthData authData) {
        super(ctx, priority);
        this.authData = authData;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        RenewParam param = new RenewParam(ctx);
        param.setUserid(String.valueOf(authData.id));
        param.setVerify_code(authData.verifyCode);
        return VelronoApi.getInstance(ctx).renewVerifyCode(param);
    }

    @Override
    protected void onSuccess(Boolean result) {
        // Both a null reply and false count as a rejection, and either one leads to onRenewFailed.
        if (result != null && result) {
            PageLoginController.onRenewSuccess(ctx, authData);
        } else {
            PageLoginController.onRenewFailed(ctx);
        }
    }

    @Override
    protected void onAnyError(int code, String msg) {
        // Errors are matched by message text. Only a msg equal to FLException.MSG_NETWORK_ERROR is
        // skipped, and every other error counts as a failed renewal.
        if (!FLException.MSG_NETWORK_ERROR.equals(msg)) {
            PageLoginController.onRenewFailed(ctx);
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
    }
}
