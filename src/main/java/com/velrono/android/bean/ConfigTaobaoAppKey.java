/*
 * Keeps this app-key section as raw JSON text in content, taking an object or an array through the
 * matching override and returning this. The value is not validated or split into fields here.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置taobao_app_key段：淘宝appkey。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigTaobaoAppKey extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigTaobaoAppKey() {
    }

    public ConfigTaobaoAppKey(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigTaobaoAppKey(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigTaobaoAppKey initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // Whatever structure the object has is stored whole.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigTaobaoAppKey initFromJsonArray(JSONArray jsonArray) throws HttpException {
        // Null input returns null and leaves any earlier content in place.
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
