/*
 * Turns an optional font_color JSON object into two colour ints for an entry's title and subtitle,
 * with 0 standing for the default.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 入口标题和副标题的颜色，0表示使用默认值
 */
public class FontColor implements Serializable {

    private static final long serialVersionUID = -3313318946405566180L;

    private int title;

    private int sub_title;

    public static FontColor extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        FontColor color = new FontColor();
        color.title = parse(jsonObj.optString("title"));
        color.sub_title = parse(jsonObj.optString("sub_title"));
        return color;
    }

    /**
     * Empty text and any exception from Utils.parseColor both give 0. A malformed colour therefore
     * falls back to the default instead of failing the entry's parse.
     */
    private static int parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Utils.parseColor(color, "FF");
        } catch (Exception e) {
            return 0;
        }
    }

    public int getTitle() {
        return title;
    }

    public int getSub_title() {
        return sub_title;
    }
}
