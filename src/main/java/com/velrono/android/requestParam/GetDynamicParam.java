/*
 * Builds the dynamic script query for the Java server from five caller-set fields. Its own src and
 * v replace the common src and v from AbstractJavaServerParams, while mc is still added from the
 * channel.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 动态脚本信息 (protocol/luascript.htm)
 */
public class GetDynamicParam extends AbstractJavaServerParams {

    private String luav;
    private String chnid;
    private int src;
    private long uid;
    private String v;

    public GetDynamicParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("luav", luav);
        params.put("chnid", chnid);
        // The primitive fields are always sent: src and uid default to 0, so each gives "0" when
        // unset. luav, chnid and v, when unset, go in as null values.
        params.put("src", String.valueOf(src));
        params.put("uid", String.valueOf(uid));
        params.put("v", v);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getLuav() {
        return luav;
    }

    public void setLuav(String luav) {
        this.luav = luav;
    }

    public String getChnid() {
        return chnid;
    }

    public void setChnid(String chnid) {
        this.chnid = chnid;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
