/*
 * Uploads order data: uid goes in the query and the order payload goes in the post bundle under
 * body, and the caller sets both.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传淘宝订单 (zd.htm)，body 为加密后的订单数据
 */
public class UploadTaobaoOrderParam extends AbstractJavaServerParams {

    private String uid;
    private String body;

    public UploadTaobaoOrderParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // uid is not filled from the login state, so it must be set explicitly or it goes out as
        // null.
        params.put("uid", uid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle param = new Bundle();
        // body is put exactly as set; any encoding of the order data happens before setBody, and
        // nothing here alters the text.
        param.putString("body", body);
        return param;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
