/*
 * Holds the layout summary of an entry group: a homepage style name, a column count and a minimal
 * height. It is built only by extractFromJson and has no setters.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 入口组的概要：首页样式、列数和最小高度
 */
public class Summary implements Serializable {

    private static final long serialVersionUID = -8745690735424599313L;

    private String homepageStyle;

    private int cols;

    private int minimal_height;

    /**
     * Returns null for a null object. Missing keys give an empty style and 0 for cols and
     * minimal_height, so callers should guard against zero columns before dividing by them.
     */
    public static Summary extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Summary summary = new Summary();
        summary.homepageStyle = jsonObj.optString("homepageStyle");
        summary.cols = jsonObj.optInt("cols");
        summary.minimal_height = jsonObj.optInt("minimal_height");
        return summary;
    }

    public String getHomepageStyle() {
        return homepageStyle;
    }

    public int getCols() {
        return cols;
    }

    public int getMinimal_height() {
        return minimal_height;
    }
}
