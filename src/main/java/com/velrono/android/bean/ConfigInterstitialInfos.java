/*
 * Keeps the section as JSON text in content. initFromJsonObject handles an object-valued section
 * and initFromJsonArray an array-valued one, and both return this on success.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置interstitial_infos段：插屏广告。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigInterstitialInfos extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigInterstitialInfos() {
    }

    public ConfigInterstitialInfos(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigInterstitialInfos(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigInterstitialInfos initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // No fields are extracted, so callers must parse content themselves; an empty object is
        // stored as "{}".
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigInterstitialInfos initFromJsonArray(JSONArray jsonArray) throws HttpException {
        // Null input returns null, not this.
        if (jsonArray == null) {
            return null;
        }
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
