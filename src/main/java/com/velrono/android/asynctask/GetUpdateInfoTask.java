/*
 * Checks for an app upgrade through VelronoBusiness.getUpdateInfo and hands a non-null
 * NewUpdateInfoBean to an UpdateInfoCallBackListener. The error, start and finish hooks are empty.
 * A failed check or a null reply therefore produces no callback at all.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetUpdateInfoParam;

/**
 * 检查升级 (app/checkUpgrade)。type 为检查方式（1 自动，2 用户手动检查）。
 * 没有新版本时结果是空的 NewUpdateInfoBean（mid 为 null）。
 */
public class GetUpdateInfoTask extends FLGenericTask<NewUpdateInfoBean> {

    private int type;
    private UpdateInfoCallBackListener listener;

    public GetUpdateInfoTask(Context ctx, int type, UpdateInfoCallBackListener listener) {
        super(ctx);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected NewUpdateInfoBean getContent() throws HttpException {
        GetUpdateInfoParam param = new GetUpdateInfoParam(ctx);
        // The int type is sent as its decimal string, so 2 becomes "2".
        param.setType(String.valueOf(type));
        return VelronoBusiness.getInstance(ctx).getUpdateInfo(param);
    }

    @Override
    protected void onSuccess(NewUpdateInfoBean result) {
        if (result != null && listener != null)
            listener.onSuccess(result);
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

    /**
     * A caller waiting on this listener hears nothing when the check fails, because the only
     * method is onSuccess.
     */
    public interface UpdateInfoCallBackListener {
        void onSuccess(NewUpdateInfoBean result);
    }
}
