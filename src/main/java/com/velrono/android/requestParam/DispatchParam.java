/*
 * Builds the upload address dispatch query for the Java server: type plus its own src and v, which
 * replace the common src and v of the same names.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传地址分发 (dispatch.htm)
 */
public class DispatchParam extends AbstractJavaServerParams {

    private int src;
    private String v;
    private String type;

    public DispatchParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // src is an int that defaults to 0, so an unset src sends "0" instead of
        // VelronoConfig.FLAG_SRC_ANDROID. An unset v likewise stays null and blocks the common v.
        params.put("src", String.valueOf(src));
        params.put("v", v);
        params.put("type", type);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
