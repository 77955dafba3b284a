/*
 * Requests promotion-slot data through VelronoApi.getPromotion and returns the PromotionStruct to
 * an optional IAdapter through start, success, error and end callbacks. The request names the slot
 * and flags whether this is a new device. It adds the user id only when the OAuth session is
 * valid.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.controller.AbstractController.IAdapter;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.PromotionParam;
import com.velrono.android.util.Utils;

/**
 * 取推广位的频次信息 (promotion.htm)。pos 为 null 时取全部推广位；结果（可能为 null）交给 listener。
 */
public class PromotionTask extends FLGenericTask<PromotionStruct> {

    private boolean isNewDevice;
    private String pos;
    private IAdapter<PromotionStruct> listener;

    public PromotionTask(Context ctx, boolean isNewDevice, String pos, IAdapter<PromotionStruct> listener) {
        super(ctx);
        this.isNewDevice = isNewDevice;
        this.pos = pos;
        this.listener = listener;
    }

    @Override
    protected PromotionStruct getContent() throws HttpException {
        PromotionParam param = new PromotionParam(ctx);
        param.setPos(pos);
        // The boolean is sent as a number: true becomes 1 and false becomes 0.
        param.setIsNew(isNewDevice ? 1 : 0);
        // Unlike GetEntryStateTask, a signed-out user leaves uid unset here instead of sending an
        // empty string.
        if (Utils.isUserOAuthValid()) {
            param.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
        }
        return VelronoApi.getInstance(ctx).getPromotion(param);
    }

    @Override
    protected void onSuccess(PromotionStruct result) {
        // result may be null, and the adapter receives it unchanged.
        if (listener != null)
            listener.requestSuccess(result);
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if (listener != null)
            listener.requestError(code, msg);
    }

    @Override
    protected void onTaskBegin() {
        if (listener != null)
            listener.requestStart();
    }

    @Override
    protected void onTaskFinished() {
        if (listener != null)
            listener.requestEnd();
    }
}
