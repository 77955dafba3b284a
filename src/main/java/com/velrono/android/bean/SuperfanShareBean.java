/*
 * Holds one share entry's key, title, content, link and image. initFromJsonObject fills these from
 * a JSON object, with missing keys becoming empty strings.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 分享内容
 */
public class SuperfanShareBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -6418534183938430438L;

    // 分享key
    public String key;
    // 分享内容 title
    public String title;
    // 分享内容
    public String content;
    // 分享的链接地址
    public String link;
    // 分享图标
    public String image;

    public SuperfanShareBean() {
        super();
    }

    public SuperfanShareBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanShareBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Returns null for a null object and leaves every field unset; otherwise it returns this.
     */
    public JsonDataObject initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if (jsonObj == null) {
            return null;
        }

        SuperfanShareBean bean = this;

        key = jsonObj.optString("key");
        title = jsonObj.optString("title");
        content = jsonObj.optString("content");
        link = jsonObj.optString("link");
        image = jsonObj.optString("image");

        return bean;
    }

}
