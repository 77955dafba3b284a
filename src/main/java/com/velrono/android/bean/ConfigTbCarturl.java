/*
 * Stores the android_tb_carturl section as text, whether the server sends it as a JSON object or a
 * JSON array. Either init method serialises the value with toString into content, which getContent
 * returns.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置android_tb_carturl段：淘宝购物车规则。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigTbCarturl extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    /**
     * This stays null until one of the init methods runs with a non-null value, for example after
     * the no-argument constructor.
     */
    private String content;

    public ConfigTbCarturl() {
    }

    public ConfigTbCarturl(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigTbCarturl(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigTbCarturl initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigTbCarturl initFromJsonArray(JSONArray jsonArray) throws HttpException {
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
