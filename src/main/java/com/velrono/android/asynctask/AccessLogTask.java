/*
 * Sends one access-log record, built from the code, sub-code and message given to the constructor.
 * getContent fills in the user id, device id and current time, then sends it through VelronoApi.
 * Nothing is returned and every callback is empty, so the caller learns nothing about success or
 * failure.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.SendAccessLogParam;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

/**
 * 上报一条访问日志：code 为日志类别，sub 为子类别，msg 为附加信息。
 */
public class AccessLogTask extends FLGenericTask<Void> {

    private int code;
    private int sub;
    private String msg;

    public AccessLogTask(Context ctx, int code, int sub, String msg) {
        super(ctx);
        this.code = code;
        this.sub = sub;
        this.msg = msg;
    }

    @Override
    protected Void getContent() throws HttpException {
        SendAccessLogParam param = new SendAccessLogParam(ctx);
        param.setCode(code);
        param.setSub(sub);
        param.setMsg(msg);
        // A logged-out user is sent with an empty uid, not left out.
        param.setUid(Utils.isUserOAuthValid() ? String.valueOf(VelronoApplication.userAuthdata.id) : "");
        param.setDevid(VelronoApiHelper.getInstance().getDeviceId());
        // The time is in seconds, as a string.
        param.setT(String.valueOf(VelronoUtils.getCurrentTimeSeconds()));
        VelronoApi.getInstance(ctx).sendAccessLog(param);
        // Void tasks have no result, so null is the only possible return.
        return null;
    }

    @Override
    protected void onSuccess(Void result) {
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
