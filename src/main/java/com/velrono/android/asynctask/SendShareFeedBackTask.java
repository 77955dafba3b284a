/*
 * Reports the outcome of one share action through VelronoApi.sendShareFeedBack, passing type,
 * state, target and cd exactly as given. Nothing waits on the reply: getContent returns null and
 * every hook is empty.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

/**
 * 上报分享结果 (share/feedback)：state 0 成功，1 取消，2 未安装，3 失败，4 其他。
 */
public class SendShareFeedBackTask extends FLGenericTask<Void> {

    private String type;
    private int state;
    private String target;
    private String cd;

    public SendShareFeedBackTask(Context ctx, String type, int state, String target, String cd) {
        super(ctx);
        this.type = type;
        this.state = state;
        this.target = target;
        this.cd = cd;
    }

    @Override
    protected Void getContent() throws HttpException {
        // Nothing from the reply is read; the call is made only so the report reaches the server.
        VelronoApi.getInstance(ctx).sendShareFeedBack(ctx, type, state, target, cd);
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
