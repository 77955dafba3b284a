/*
 * Keeps the android_taobao_url_rule section of the resource configuration as raw JSON text.
 * JsonDataObject's constructors pass an object or an array to the matching init method. Both
 * methods store the value's compact toString form in content, which getContent returns.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置android_taobao_url_rule段：淘宝地址转换规则。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigTaobaoUrlRule extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigTaobaoUrlRule() {
    }

    public ConfigTaobaoUrlRule(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigTaobaoUrlRule(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigTaobaoUrlRule initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            // A null input returns null and leaves content null, because the constructors ignore
            // this return value.
            return null;
        }
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigTaobaoUrlRule initFromJsonArray(JSONArray jsonArray) throws HttpException {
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
