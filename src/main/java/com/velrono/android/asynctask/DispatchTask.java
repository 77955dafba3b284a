/*
 * Asks the server through VelronoApi.getDispatch where data of the given type should go, and
 * forwards the outcome to an optional ITaskListener. getContent builds a DispatchParam from the
 * Android source flag, the app version code and the type. The FLGenericTask hooks pass a result to
 * onSuccess and a failure to onException, and onTaskFinished signals onFinish.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.DispatchParam;
import com.velrono.android.util.VelronoConfig;

/**
 * 取 type 类数据的上传地址 (dispatch.htm)；结果（DispatchData，可能为 null）交给 listener。
 */
public class DispatchTask extends FLGenericTask<DispatchData> {

    private String type;
    private ITaskListener listener;

    public DispatchTask(Context ctx, String type, ITaskListener listener) {
        super(ctx);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected DispatchData getContent() throws HttpException {
        DispatchParam param = new DispatchParam(ctx);
        // Source flag and version code are fixed per build, so type is the only input that changes
        // between dispatch requests.
        param.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
        param.setV(VelronoConfig.APP_VERSION_CODE);
        param.setType(type);
        return VelronoApi.getInstance(ctx).getDispatch(param);
    }

    @Override
    protected void onSuccess(DispatchData result) {
        // A null listener is allowed in every hook; the request is still sent, but nobody receives
        // the result.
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
        if (listener != null)
            listener.onFinish();
    }
}
