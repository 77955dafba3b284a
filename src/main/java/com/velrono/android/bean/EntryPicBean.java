/*
 * Holds the address, checksum and pixel size of one picture read from a JSON object. Getters and
 * setters let callers read or replace each value after parsing.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class EntryPicBean extends JsonDataObject {

    private String pic_url;

    private String pic_md5;

    private int width;

    private int height;

    

    public EntryPicBean() {
        super();
    }

    public EntryPicBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public EntryPicBean(JSONObject obj) throws HttpException {
        super(obj);
    }



    /**
     * Returns null for a null object; otherwise fills the fields and returns this. Missing "url"
     * or "md5" keys leave empty strings, because optString falls back to an empty string.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null)
            return null;
        pic_url = jsonObj.optString("url");

        pic_md5 = jsonObj.optString("md5");

        // Width and height come from a nested "size" object under keys "w" and "h". When that
        // object is absent, both keep their current values, which are 0 on a fresh instance.
        JSONObject size = jsonObj.optJSONObject("size");
        if (size != null) {
            width = size.optInt("w");
            height = size.optInt("h");
        }
        return this;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String picUrl) {
        pic_url = picUrl;
    }

    public String getPic_md5() {
        return pic_md5;
    }

    public void setPic_md5(String picMd5) {
        pic_md5 = picMd5;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


}
