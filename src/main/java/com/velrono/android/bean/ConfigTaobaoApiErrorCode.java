/*
 * Keeps this error-code section as serialized JSON, accepting an object or an array through the
 * matching override. No code in the class reads individual codes; it only hands back content.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置taobao_api_error_code段：淘宝接口错误码。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigTaobaoApiErrorCode extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigTaobaoApiErrorCode() {
    }

    public ConfigTaobaoApiErrorCode(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigTaobaoApiErrorCode(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigTaobaoApiErrorCode initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // A null object returns null; otherwise the whole object, nested values included, becomes
        // one string.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigTaobaoApiErrorCode initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            return null;
        }
        // Arrays take the same path; for example, a list of codes is kept as its JSON array text.
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
