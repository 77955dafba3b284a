/*
 * Builds the query for a channel-list request: a source flag, the app version code, an optional hp
 * value and the channel id from ChannelManager, kept in that insertion order by LinkedHashMap;
 * there is no POST body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.VelronoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class GetChannelsParam extends AbstractRequestParams {
	
    /**
     * Optional: when null or empty, createGetRequestBundle leaves the hp key out of the query
     * instead of sending it blank.
     */
    private String hp;

    public String getHp() {
        return hp;
    }

    public void setHp(String uid) {
        this.hp = uid;
    }
	
    public GetChannelsParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("v", VelronoConfig.APP_VERSION_CODE);
        if (!TextUtils.isEmpty(hp)) {
        	params.put("hp", hp);
        }
        params.put("mc", ChannelManager.VelronoChannel.getId());
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
