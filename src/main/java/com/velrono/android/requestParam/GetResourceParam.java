/*
 * Builds the resource config query for the Java server. It holds channel, a key param joined from
 * the keys added through addKey, and the common src, v and mc.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源配置 (resource.htm)；不加 key 时取全部配置，key 为多个时以逗号分隔
 */
public class GetResourceParam extends AbstractJavaServerParams {

    private String channel;
    private List<String> keys = new ArrayList<String>();

    public GetResourceParam(Context ctx) {
        super(ctx);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("channel", channel);
        // With no keys, the key param is left out entirely. With keys "a" and "b" added, it
        // becomes "a,b"; duplicates are not removed.
        if (!keys.isEmpty()) {
            params.put("key", TextUtils.join(",", keys));
        }
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Keys build up in insertion order for the life of the object, and nothing here removes them.
     */
    public void addKey(String key) {
        keys.add(key);
    }
}
