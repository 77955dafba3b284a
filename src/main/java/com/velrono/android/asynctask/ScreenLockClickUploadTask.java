/*
 * Uploads one lock-screen click report through VelronoApi.uploadScreenLock. The constructor's
 * body, time, type and id are copied into a ScreenLockPostParam, with the numbers turned into
 * strings. The server's UnlockVelronoUploadBean, or the error, goes to an optional
 * UploadUnlockVelronoListener. No start or finish signal is sent.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.ScreenLockPostParam;

/**
 * 锁屏点击上报 (lockScreen/pd.htm)：body 为上报的 json，time 为服务器时间（秒），id 为推广id。
 */
public class ScreenLockClickUploadTask extends FLGenericTask<UnlockVelronoUploadBean> {

    private String body;
    private long time;
    private int type;
    private UploadUnlockVelronoListener listener;
    private String id;

    public ScreenLockClickUploadTask(Context ctx, String body, long time, int type,
                                     UploadUnlockVelronoListener listener, String id) {
        super(ctx);
        this.body = body;
        this.time = time;
        this.type = type;
        this.listener = listener;
        this.id = id;
    }

    @Override
    protected UnlockVelronoUploadBean getContent() throws HttpException {
        ScreenLockPostParam param = new ScreenLockPostParam(ctx);
        // type, id and t are assigned as public fields, while the body goes through setBody. For
        // example, type 3 and time 1000 become "3" and "1000".
        param.type = String.valueOf(type);
        param.id = id;
        param.t = String.valueOf(time);
        param.setBody(body);
        return VelronoApi.getInstance(ctx).uploadScreenLock(param);
    }

    @Override
    protected void onSuccess(UnlockVelronoUploadBean result) {
        if (listener != null)
            listener.onSuccess(result);
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if (listener != null)
            listener.onException(code, msg);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
    }

    /**
     * There is no finish callback, so a listener learns the outcome only from onSuccess, whose
     * result may be null, or from onException.
     */
    public interface UploadUnlockVelronoListener {
        void onSuccess(UnlockVelronoUploadBean result);

        void onException(int exceptionCode, String msg);
    }
}
