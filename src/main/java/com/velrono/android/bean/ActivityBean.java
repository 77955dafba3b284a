/*
 * Parses one activity group from JSON into its id, name, style, title, header image with its size,
 * and a list of ActivityDetailBean entries built one per array element. getGroupHeaderHeight
 * scales the header to the screen width using those sizes, and equals compares two groups by part
 * of their parsed content.
 */
package com.velrono.android.bean;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBean extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The STYLE_n constants run from 1 to 6, so each value is one more than its suffix.
     */
    public final static int STYLE_0 = 1;
    public final static int STYLE_1 = 2;
    public final static int STYLE_2 = 3;
    public final static int STYLE_3 = 4;
    public final static int STYLE_4 = 5;
    public final static int STYLE_5 = 6;

    /**
     * The hot-activity styles take the values 10 to 14, apart from the 1 to 6 range above.
     */
    public static final int HOT_ACTIVITY_STYLE_HEAD = 10;
    public static final int HOT_ACTIVITY_STYLE_TWO_ITEMS_1 = 11;
    public static final int HOT_ACTIVITY_STYLE_TWO_ITEMS_2 = 12;
    public static final int HOT_ACTIVITY_STYLE_ONE_ITEM = 13;
    public static final int HOT_ACTIVITY_STYLE_THREE_ITEMS = 14;

    private int id;
    private String name;
    private int style;
    /**
     * Stays null, not an empty list, when "activities" is missing or empty, so callers must check
     * for null.
     */
    private List<ActivityDetailBean> activities;

    private String title;

    private ImageBean iconImg;
    private int headerW;
    private int headerH;

    public ActivityBean() {
        super();
    }

    public ActivityBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ActivityBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Reads the scalar fields with opt getters (0 or an empty string when absent), then builds the
     * icon only if "iconImg" is an object and the detail list only if "activities" is a non-empty
     * array.
     */
    @Override
    public ActivityBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        id = jsonObj.optInt("id");
        name = jsonObj.optString("name");
        style = jsonObj.optInt("style");
        title = jsonObj.optString("title");
        headerW = jsonObj.optInt("headerW");
        headerH = jsonObj.optInt("headerH");
        JSONObject iconObj = jsonObj.optJSONObject("iconImg");
        if (iconObj != null) {
            iconImg = new ImageBean(iconObj);
        }
        JSONArray listArr = jsonObj.optJSONArray("activities");
        if (listArr != null && listArr.length() > 0) {
            activities = new ArrayList<ActivityDetailBean>();
            for (int i = 0; i < listArr.length(); i++) {
                activities.add(new ActivityDetailBean(listArr.optJSONObject(i)));
            }
        }

        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ActivityDetailBean> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityDetailBean> activities) {
        this.activities = activities;
    }

    /**
     * Returns the image parsed from the "iconImg" key.
     */
    public ImageBean getGroup_icon() {
        return iconImg;
    }

    public void setGroup_icon(ImageBean group_icon) {
        this.iconImg = group_icon;
    }
    /**
     * Scales the server's header aspect ratio to the screen width with integer division:
     * SCREEN_WIDTH 1080 with headerW 750 and headerH 100 gives 1080*100/750 = 144. When either
     * size is 0 the 20:320 ratio is used, which also avoids dividing by zero: 1080*20/320 = 67.
     */
    public int getGroupHeaderHeight() {
        if (headerW == 0 || headerH == 0) {
            return VelronoApplication.SCREEN_WIDTH * 20 / 320;
        } else {
            return VelronoApplication.SCREEN_WIDTH * headerH / headerW;
        }
    }
    /**
     * Compares id, name, style, title and the activities list only; iconImg, headerW and headerH
     * are left out, so two groups that differ only in their header are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || !(o instanceof ActivityBean))
            return false;
        ActivityBean another = (ActivityBean) o;
        if (id != another.id
                || !Utils.isStringEqual(name, another.name)
                || style != another.style
                || !Utils.isStringEqual(title, another.title)
                || !Utils.isListEqual(activities, another.activities)) {
            return false;
        }
        return true;
    }
}
