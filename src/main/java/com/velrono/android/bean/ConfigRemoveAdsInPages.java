/*
 * Holds the section unparsed: the object or array received is written back to JSON text in
 * content, and nothing in the class interprets it.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置android_remove_ads_in_pages段：去除商城页面广告的脚本。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigRemoveAdsInPages extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigRemoveAdsInPages() {
    }

    public ConfigRemoveAdsInPages(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigRemoveAdsInPages(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigRemoveAdsInPages initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // String values inside keep their JSON escaping, because the whole object is serialized,
        // not unwrapped.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigRemoveAdsInPages initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            return null;
        }
        // Array input is handled the same way as object input.
        content = jsonArray.toString();
        return this;
    }

    public String getContent() {
        return content;
    }
}
