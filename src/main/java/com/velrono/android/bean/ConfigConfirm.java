/*
 * Holds the section as JSON text. Both parse hooks write the single content field, so getContent
 * returns whichever shape was parsed last.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置confirm段：淘宝收藏（马上领）提示。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigConfirm extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigConfirm() {
    }

    public ConfigConfirm(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigConfirm(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigConfirm initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // Because the object is re-serialized, content is normalized JSON, not the exact text
        // received.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigConfirm initFromJsonArray(JSONArray jsonArray) throws HttpException {
        // A null array leaves content null on a fresh object.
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
