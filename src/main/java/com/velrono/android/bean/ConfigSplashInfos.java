/*
 * Keeps the section as JSON text, whichever shape arrives. getContent returns null until one of
 * the parse hooks has run with non-null input.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置splash_infos段：启动页广告。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigSplashInfos extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigSplashInfos() {
    }

    public ConfigSplashInfos(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigSplashInfos(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigSplashInfos initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // The stored text comes from the object's toString, not from the original response text.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigSplashInfos initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            return null;
        }
        // The array form is stored directly, so a list of entries stays one string.
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
