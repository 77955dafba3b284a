/*
 * Builds the category query for the 9.9 section from gender and channel strings, both set through
 * setters before the map is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 9块9分类 (9/cats.htm)
 */
public class NineDotNineCatlogParam extends AbstractJavaServerParams {

    private String gender;
    private String channel;

    public NineDotNineCatlogParam(Context ctx) {
        super(ctx);
    }

    /**
     * Keys keep the field names, in order gender then channel; either one left unset is put with a
     * null value.
     */
    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("gender", gender);
        params.put("channel", channel);
        return params;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
