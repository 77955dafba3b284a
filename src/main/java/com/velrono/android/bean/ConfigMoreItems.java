/*
 * Keeps the section as JSON text, with one override for object input and one for array input, both
 * writing the same content field.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置more_items段："更多"页的条目。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigMoreItems extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigMoreItems() {
    }

    public ConfigMoreItems(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigMoreItems(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigMoreItems initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // Object input becomes its JSON text; for example, {"a":1} is stored as {"a":1}.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigMoreItems initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            // Null input returns null and leaves content unchanged.
            return null;
        }
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
