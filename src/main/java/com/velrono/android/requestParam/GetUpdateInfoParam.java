/*
 * Builds the upgrade-check query from the caller's type plus values read from VelronoConfig and
 * ChannelManager at build time. The request therefore reports this build and channel without the
 * caller setting them.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.VelronoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 检查升级 (app/checkUpgrade)，不带公共参数，版本信息在自己的参数中
 */
public class GetUpdateInfoParam extends AbstractRequestParams {

    private String type;

    public GetUpdateInfoParam(Context ctx) {
        super(ctx);
    }

    /**
     * src is String.valueOf of FLAG_SRC_ANDROID, v is APP_VERSION_CODE and mc is the
     * VelronoChannel id, all read fresh each time the map is built.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", type);
        params.put("src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("v", VelronoConfig.APP_VERSION_CODE);
        params.put("mc", ChannelManager.VelronoChannel.getId());
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
