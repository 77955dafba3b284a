/*
 * Stores the section unparsed. Whichever of initFromJsonObject or initFromJsonArray matches the
 * section's JSON shape serializes it back to text in content.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置cartlayer_infos段：购物车浮层，这里保存原始内容
 */
public class ConfigCartlayerInfos extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigCartlayerInfos() {
    }

    public ConfigCartlayerInfos(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigCartlayerInfos(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigCartlayerInfos initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // Null input returns null and leaves content unchanged.
        if (jsonObj == null) {
            return null;
        }
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigCartlayerInfos initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            return null;
        }
        // An array section is kept as its JSON text; for example, [] stays "[]" instead of
        // becoming null.
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
