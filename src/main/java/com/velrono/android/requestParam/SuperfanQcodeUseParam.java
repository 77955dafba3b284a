/*
 * Redeems a code for one item. The query carries uid, pid and t, in that order, read from public
 * fields the caller assigns directly; no post bundle is given.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 使用返SQ码 (sf/useQcode.htm)
 */
public class SuperfanQcodeUseParam extends AbstractJavaServerParams {

    /**
     * There are no setters and no login lookup, so any field left unassigned is sent as null.
     */
    public String uid;
    public String pid;
    public String t;

    public SuperfanQcodeUseParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", uid);
        params.put("pid", pid);
        params.put("t", t);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
