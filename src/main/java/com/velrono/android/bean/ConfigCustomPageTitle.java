/*
 * Wraps the section as serialized JSON in content, with one override per JSON shape, so either an
 * object or an array can be stored. getContent hands the text back to be parsed elsewhere.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置custom_page_title段：网页标题规则。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigCustomPageTitle extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigCustomPageTitle() {
    }

    public ConfigCustomPageTitle(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigCustomPageTitle(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigCustomPageTitle initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // Nothing is validated here, so an object of any shape is accepted.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigCustomPageTitle initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            return null;
        }
        // The array form is stored the same way as the object form.
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
