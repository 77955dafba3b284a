/*
 * Shared by the add-favourite and cancel-favourite shop requests, which take the same uid and
 * shopId query keys.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 收藏/取消收藏商城 (fav/add.htm, fav/cancel.htm)
 */
public class MallFavParam extends AbstractJavaServerParams {

    private String uid;
    private String shopId;

    public MallFavParam(Context ctx) {
        super(ctx);
    }

    /**
     * Keys go in order uid then shopId; both are strings, and an unset one is put as null.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", uid);
        params.put("shopId", shopId);
        return params;
    }

    /**
     * Unlike its siblings, this returns an empty Bundle rather than null; nothing is added to it.
     */
    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        return param;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
