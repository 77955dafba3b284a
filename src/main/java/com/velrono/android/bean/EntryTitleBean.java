/*
 * Reads a title block from JSON: its text (taken from the "des" key), a font size, a colour string
 * and an optional picture. The picture is the only nested value, and it is parsed into an
 * EntryPicBean only when a "pic" object is present.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class EntryTitleBean extends JsonDataObject {

    private String main_info;

    private int font_size;

    private EntryPicBean info_pic;

    private String color;

    public EntryTitleBean() {
        super();
    }

    public EntryTitleBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public EntryTitleBean(JSONObject obj) throws HttpException {
        super(obj);
    }

    /**
     * Returns null for a null object; otherwise overwrites text, size and colour and returns this.
     * A missing "font_size" gives 0, and missing strings give empty strings.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj) throws HttpException {

        if (jsonObj == null)
            return null;

        main_info = jsonObj.optString("des");
        font_size = jsonObj.optInt("font_size");
        JSONObject pic = jsonObj.optJSONObject("pic");
        // Without a "pic" object, info_pic keeps its previous value, which is null on a fresh
        // instance. Callers must check it before use.
        if (pic != null) {
            info_pic = new EntryPicBean(pic);
        }

        color = jsonObj.optString("color");

        return this;
    }

    public String getMain_info() {
        return main_info;
    }

    public void setMain_info(String mainInfo) {
        main_info = mainInfo;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int fontSize) {
        font_size = fontSize;
    }

    public EntryPicBean getInfo_pic() {
        return info_pic;
    }

    public void setInfo_pic(EntryPicBean infoPic) {
        info_pic = infoPic;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


}
