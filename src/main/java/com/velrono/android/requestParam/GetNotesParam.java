/*
 * Builds the query for a mall's rebate notes from the caller-set vid plus the base common params
 * c_aver, c_src, c_v and devid. There is no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商城返利说明 (shop/getRullVelrono)
 */
public class GetNotesParam extends AbstractRequestParams {

    private String vid;

    public GetNotesParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // An unset vid is kept as a key with a null value.
        params.put("vid", vid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
