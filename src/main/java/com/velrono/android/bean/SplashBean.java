/*
 * Describes one splash-screen ad. Instances come from extractFromJsonArray, which maps each object
 * in a server array to a bean field by field. Callers can then overwrite most fields through the
 * setters. Start and end times are kept as the server's text and are not parsed here.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动页广告：前景图、背景图、有效时间（秒，文本）、展示时长、能否跳过和点击动作
 */
public class SplashBean implements Serializable {

    /**
     * Fixed serial ID, so serialized beans from earlier builds still deserialize as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -4419563564536498040L;

    private String id;

    private String adUrl;

    private String bgUrl;

    private String fgFileMd5;

    private String bgFileMd5;

    private String startTime;

    private String endTime;

    private int skip;

    private int displayTime;

    private String actionType;

    private String actionLink;

    /**
     * Returns null only for a null array. An array with no usable objects gives an empty list, and
     * non-object entries are skipped without error. The list keeps the server's order, so two
     * entries give a two-element list in array order.
     */
    public static List<SplashBean> extractFromJsonArray(JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        List<SplashBean> list = new ArrayList<SplashBean>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            SplashBean bean = new SplashBean();
            // These five fields use a null fallback, so a missing key yields null, which callers
            // can test. The other strings below use the plain optString and become an empty string
            // instead.
            bean.id = obj.optString("id", null);
            bean.adUrl = obj.optString("adUrl", null);
            bean.bgUrl = obj.optString("bgUrl", null);
            bean.fgFileMd5 = obj.optString("fgFileMd5", null);
            bean.bgFileMd5 = obj.optString("bgFileMd5", null);
            bean.startTime = obj.optString("startTime");
            bean.endTime = obj.optString("endTime");
            // Missing or non-numeric skip and displayTime both become 0. For skip, 0 means the ad
            // cannot be skipped, since only 1 allows it.
            bean.skip = obj.optInt("skip");
            bean.displayTime = obj.optInt("displayTime");
            bean.actionType = obj.optString("actionType");
            bean.actionLink = obj.optString("actionLink");
            list.add(bean);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getFgFileMd5() {
        return fgFileMd5;
    }

    public String getBgFileMd5() {
        return bgFileMd5;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 1为可以跳过
     */
    public int isSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }
}
