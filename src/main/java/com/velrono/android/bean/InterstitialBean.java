/*
 * Describes an interstitial ad parsed from JSON: the target page, the image and its MD5, the click
 * link, and the begin and end times. Every field has a setter, so parsed values can be changed
 * afterwards. hasShow never comes from JSON.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 插屏广告：展示在哪个页面（pageName）、图片、点击链接、有效时间（秒）以及是否已展示过
 */
public class InterstitialBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 6632893512496040536L;

    private String id;

    private String pageName;

    private String imgUrl;

    private String imgMd5;

    private String linkUrl;

    private long timeOfBegin;

    private long timeOfEnd;

    /**
     * This starts false after construction or parsing, and only setHasShow changes it.
     */
    private boolean hasShow;

    public InterstitialBean() {
        super();
    }

    public InterstitialBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public InterstitialBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public InterstitialBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // The id is read as a string even when the server sends a number, because optString
        // converts it; for example, 12 becomes "12". Missing string keys become empty strings.
        id = jsonObj.optString("id");
        pageName = jsonObj.optString("pageName");
        imgUrl = jsonObj.optString("imgUrl");
        imgMd5 = jsonObj.optString("imgMd5");
        linkUrl = jsonObj.optString("linkUrl");
        // optLong gives 0 for a missing or non-numeric time, so an absent bound reads as 0 rather
        // than failing the parse.
        timeOfBegin = jsonObj.optLong("timeOfBegin");
        timeOfEnd = jsonObj.optLong("timeOfEnd");
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgMd5() {
        return imgMd5;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public long getTimeOfBegin() {
        return timeOfBegin;
    }

    public void setTimeOfBegin(long timeOfBegin) {
        this.timeOfBegin = timeOfBegin;
    }

    public long getTimeOfEnd() {
        return timeOfEnd;
    }

    public void setTimeOfEnd(long timeOfEnd) {
        this.timeOfEnd = timeOfEnd;
    }

    public boolean isHasShow() {
        return hasShow;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }
}
