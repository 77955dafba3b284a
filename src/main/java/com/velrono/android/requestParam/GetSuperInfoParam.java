/*
 * Builds the query for the entry badge-info request from three string fields, which are set
 * through setters before the map is built. The url travels alongside the query but stays out of
 * it. The class extends AbstractRequestParams rather than AbstractJavaServerParams, unlike most of
 * its siblings.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 入口角标信息 (entry 的 info_url)
 */
public class GetSuperInfoParam extends AbstractRequestParams {

    private String uid;
    private String last_visit_time_type;
    private String last_visit_api_time;
    private String url;

    public GetSuperInfoParam(Context ctx) {
        super(ctx);
    }

    /**
     * LinkedHashMap keeps the keys in insertion order: uid, last_visit_time_type,
     * last_visit_api_time. An unset field is put as a null value rather than being left out.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", uid);
        params.put("last_visit_time_type", last_visit_time_type);
        params.put("last_visit_api_time", last_visit_api_time);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLast_visit_time_type() {
        return last_visit_time_type;
    }

    public void setLast_visit_time_type(String last_visit_time_type) {
        this.last_visit_time_type = last_visit_time_type;
    }

    public String getLast_visit_api_time() {
        return last_visit_api_time;
    }

    public void setLast_visit_api_time(String last_visit_api_time) {
        this.last_visit_api_time = last_visit_api_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
