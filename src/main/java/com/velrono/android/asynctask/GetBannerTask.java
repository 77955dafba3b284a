/*
 * Fetches the banner list for one ad position through VelronoApi.getBanners and reports it to an
 * optional ITaskListener. The position string is the only request input. The success, error and
 * finish hooks each forward to the matching listener callback. onTaskBegin is empty, so no start
 * signal is sent.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.BannerList;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetBannerParam;

/**
 * 取广告位 position 的 banner；结果（BannerList，可能为 null）交给 listener。
 * VelronoApi.getBanners 同时把数据缓存到 "banner"+position。
 */
public class GetBannerTask extends FLGenericTask<BannerList> {

    private String position;
    private ITaskListener listener;

    public GetBannerTask(Context ctx, String position, ITaskListener listener) {
        super(ctx);
        this.position = position;
        this.listener = listener;
    }

    @Override
    protected BannerList getContent() throws HttpException {
        GetBannerParam param = new GetBannerParam(ctx);
        // position goes into the request unchanged; a null or empty value is passed through as it
        // is.
        param.setPos(position);
        return VelronoApi.getInstance(ctx).getBanners(param);
    }

    @Override
    protected void onSuccess(BannerList result) {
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
