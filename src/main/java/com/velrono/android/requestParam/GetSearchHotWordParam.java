/*
 * Builds an empty own query with no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘宝搜索热词 (tb/hw)；VelronoApi 直接取 createGetRequestBundle()，不带公共参数
 */
public class GetSearchHotWordParam extends AbstractRequestParams {

    public GetSearchHotWordParam(Context ctx) {
        super(ctx);
    }

    /**
     * Made public, so code outside the package and its subclasses can read the empty own params
     * directly. getNetRequestGetBundle would instead return just c_aver, c_src, c_v and devid.
     */
    @Override
    public Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
