/*
 * Reads two integer font sizes from an optional JSON object. A missing or non-numeric key gives 0,
 * which means the default.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 入口标题和副标题的字号（sp），0表示使用默认值
 */
public class FontSize implements Serializable {

    private static final long serialVersionUID = 2213005722372094003L;

    private int title;

    private int sub_title;

    /**
     * This returns null for a null object, and Entry then stores null as its font_size.
     */
    public static FontSize extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        FontSize size = new FontSize();
        size.title = jsonObj.optInt("title");
        size.sub_title = jsonObj.optInt("sub_title");
        return size;
    }

    public int getTitle() {
        return title;
    }

    public int getSub_title() {
        return sub_title;
    }
}
