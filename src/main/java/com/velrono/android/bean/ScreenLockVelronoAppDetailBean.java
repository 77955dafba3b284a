/*
 * Builds one lock-screen item from JSON: id and the activity flag from the top level, start and
 * end times from a nested timeInfo object, and image URLs from bgImages. lastShowTime is never
 * read from JSON and changes only through its setter.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 锁屏展示的一条推广：有效时间、背景图、是否只在活动中展示和上次展示时间（本地记录）
 */
public class ScreenLockVelronoAppDetailBean implements Serializable {

    private static final long serialVersionUID = 5123745587935401318L;

    private int id;

    private long startTime;

    private long endTime;

    private int onlyShowInActivity;

    private List<String> bgImageList;

    private long lastShowTime;

    public static ScreenLockVelronoAppDetailBean extractFromJson(JSONObject jsonObj) {
        // Null input returns null here, whereas ScreenLockPolicyBean.extractFromJson returns an
        // empty bean.
        if (jsonObj == null) {
            return null;
        }
        ScreenLockVelronoAppDetailBean bean = new ScreenLockVelronoAppDetailBean();
        bean.id = jsonObj.optInt("id");
        JSONObject timeObj = jsonObj.optJSONObject("timeInfo");
        // Without a timeInfo object, startTime and endTime stay 0.
        if (timeObj != null) {
            bean.startTime = timeObj.optLong("startTime");
            bean.endTime = timeObj.optLong("endTime");
        }
        bean.onlyShowInActivity = jsonObj.optInt("onlyShowInActivity");
        // The list is always created, so after parsing getBgImageList is non-null even when
        // bgImages is absent.
        bean.bgImageList = new ArrayList<String>();
        JSONArray imgArr = jsonObj.optJSONArray("bgImages");
        if (imgArr != null) {
            for (int i = 0; i < imgArr.length(); i++) {
                JSONObject imgObj = imgArr.optJSONObject(i);
                // Each entry may be an object with a url key or a plain string: [{"url":"a"},"b"]
                // gives ["a","b"].
                String url = imgObj != null ? imgObj.optString("url") : imgArr.optString(i);
                // Empty strings, from a missing url key or an empty entry, are skipped, so the
                // list holds only non-empty values.
                if (url != null && url.length() > 0) {
                    bean.bgImageList.add(url);
                }
            }
        }
        return bean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getOnlyShowInActivity() {
        return onlyShowInActivity;
    }

    public void setOnlyShowInActivity(int onlyShowInActivity) {
        this.onlyShowInActivity = onlyShowInActivity;
    }

    public List<String> getBgImageList() {
        return bgImageList;
    }

    public void setBgImageList(List<String> bgImageList) {
        this.bgImageList = bgImageList;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
}
