/*
 * Keeps one configuration section as raw JSON text. Whether the section arrives as an object or an
 * array, its toString form goes into content to be parsed elsewhere.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置angel段：天使用户配置，这里保存原始内容
 */
public class ConfigAngel extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigAngel() {
    }

    public ConfigAngel(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigAngel(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigAngel initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // toString re-serializes the object, so key order and spacing may differ from the text
        // received.
        content = jsonObj.toString();
        return this;
    }

    /**
     * The array path is overridden too, so an array-valued section is kept instead of ignored.
     */
    @Override
    protected ConfigAngel initFromJsonArray(JSONArray jsonArray) throws HttpException {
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
