/*
 * Shared by the subscribe and unsubscribe requests: seven string fields are copied into the query
 * map, each under its own field name. This class requires none of them, so a caller sets only
 * those the chosen subscription needs, and the rest are put as null values.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 订阅/取消订阅 (sub.htm, unsub.htm)
 */
public class GetSuperfanSubscribeParam extends AbstractJavaServerParams {

    /**
     * All seven keys are put into the map on every call, set or not, so the map always has the
     * same key set whatever the type.
     */
    private String userId;
    private String type;
    private String time;
    private String groupTime;
    private String brandId;
    private String productId;
    private String keyWord;

    public GetSuperfanSubscribeParam(Context ctx) {
        super(ctx);
    }

    /**
     * LinkedHashMap keeps the insertion order: userId, type, time, groupTime, brandId, productId,
     * keyWord.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("time", time);
        params.put("groupTime", groupTime);
        params.put("brandId", brandId);
        params.put("productId", productId);
        params.put("keyWord", keyWord);
        return params;
    }

    /**
     * No POST bundle; all data goes through the query map.
     */
    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
