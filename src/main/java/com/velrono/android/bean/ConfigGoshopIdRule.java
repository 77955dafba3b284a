/*
 * Stores the section as text: toString turns the given object or array back into JSON, which is
 * kept in content, and getContent is the only way to read it.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置goshop_id_rule段：跟单id规则。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigGoshopIdRule extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigGoshopIdRule() {
    }

    public ConfigGoshopIdRule(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigGoshopIdRule(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigGoshopIdRule initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // On null the method returns null instead of this, so content stays as it was.
        if (jsonObj == null) {
            return null;
        }
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigGoshopIdRule initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            return null;
        }
        // An array is accepted as well; for example, a list of rules is kept as one JSON array
        // string.
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
