/*
 * Builds the promotion-frequency query from a position, a new-device flag and a uid; the flag is
 * an int converted to text when the map is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 推广位频次 (promotion.htm)，isnew 为新设备标记
 */
public class PromotionParam extends AbstractJavaServerParams {

    private String pos;
    /**
     * An int that defaults to 0, so an unset flag puts isnew=0, while setIsNew(1) gives isnew=1.
     * The key is lower-case isnew while the field is isNew.
     */
    private int isNew;
    private String uid;

    public PromotionParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pos", pos);
        params.put("isnew", String.valueOf(isNew));
        params.put("uid", uid);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
