/*
 * Swaps the base class' common query set for src, v and mc, so c_aver and devid are not added as
 * common params here and setC_aver has no effect on these requests. Subclass params still win on a
 * name clash: DispatchParam, for one, puts its own src and v.
 */
package com.velrono.android.requestParam;

import android.content.Context;

import com.velrono.android.manager.ChannelManager;
import com.velrono.android.util.VelronoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of the m.api (Java server) requests; their common query params are src, v and mc.
 */
public abstract class AbstractJavaServerParams extends AbstractRequestParams {

    public AbstractJavaServerParams(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createCommonRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("v", VelronoConfig.APP_VERSION_CODE);
        params.put("mc", ChannelManager.VelronoChannel.getId());
        return params;
    }
}
