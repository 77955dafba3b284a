/*
 * Loads a shop's info by id through VelronoApi.getShopInfoByid and reports it to an optional
 * IAdapter through start, success, error and end callbacks. A non-null result is stored in the
 * shared VelronoApplication.shoptitleCatch map before the adapter is told. Code that reacts to
 * requestSuccess can therefore already read the shop from that map.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.controller.AbstractController.IAdapter;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

/**
 * 取商城信息 (shop/getShopInfoByid)；取到的结果缓存在 VelronoApplication.shoptitleCatch（以商城id为key）。
 */
public class GetShopInfoTask extends FLGenericTask<ShopInfoBean> {

    private IAdapter<ShopInfoBean> listener;
    private String shopId;

    public GetShopInfoTask(Context ctx, IAdapter<ShopInfoBean> listener, String shopId) {
        super(ctx);
        this.listener = listener;
        this.shopId = shopId;
    }

    @Override
    protected ShopInfoBean getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).getShopInfoByid(ctx, shopId);
    }

    @Override
    protected void onSuccess(ShopInfoBean result) {
        if (result != null) {
            // A later fetch of the same shopId overwrites the earlier entry; a null result leaves
            // any old entry in place.
            VelronoApplication.shoptitleCatch.put(shopId, result);
        }
        // The adapter is called even when result is null, so it has to handle a missing shop.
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
