/*
 * Builds the mapping rule query for the Java server from three caller-set strings: chnid, ifanlicv
 * and uid. None of these keys clash with the common ones, so src, v and mc are all added after
 * them. There is no post body.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ifanli 映射规则 (protocol/ifanlimapping.htm)
 */
public class GetMappingRuleParam extends AbstractJavaServerParams {

    private String chnid;
    private String ifanlicv;
    private String uid;

    public GetMappingRuleParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Keys keep this order because the map is a LinkedHashMap; unset fields are kept as null
        // values.
        params.put("chnid", chnid);
        params.put("ifanlicv", ifanlicv);
        params.put("uid", uid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getChnid() {
        return chnid;
    }

    public void setChnid(String chnid) {
        this.chnid = chnid;
    }

    public String getIfanlicv() {
        return ifanlicv;
    }

    public void setIfanlicv(String ifanlicv) {
        this.ifanlicv = ifanlicv;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
