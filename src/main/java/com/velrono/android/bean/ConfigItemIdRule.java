/*
 * Stores the section as raw JSON text, accepting either an object or an array, and exposes it only
 * through getContent.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置item_id_rule段：商品id规则，这里保存原始内容
 */
public class ConfigItemIdRule extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigItemIdRule() {
    }

    public ConfigItemIdRule(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigItemIdRule(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigItemIdRule initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // toString produces compact JSON, so content has no added formatting.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigItemIdRule initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            return null;
        }
        // A later parse overwrites content, whatever shape it has.
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
