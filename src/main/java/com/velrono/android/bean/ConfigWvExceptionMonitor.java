/*
 * Captures the webview_exception_monitor section as raw JSON text. The String constructor of
 * JsonDataObject decides between object and array, and the chosen init method stores the toString
 * output in content. getContent is the only accessor for it.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源配置webview_exception_monitor段：网页异常监控。这一段由GetResourceTask直接处理，这里只保存原始内容
 */
public class ConfigWvExceptionMonitor extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private String content;

    public ConfigWvExceptionMonitor() {
    }

    public ConfigWvExceptionMonitor(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigWvExceptionMonitor(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigWvExceptionMonitor initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // toString gives compact JSON, so the whitespace of the original response is not preserved
        // in content.
        content = jsonObj.toString();
        return this;
    }

    @Override
    protected ConfigWvExceptionMonitor initFromJsonArray(JSONArray jsonArray) throws HttpException {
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
