/*
 * Parses one activity entry from JSON: titles, a countdown read from a nested "extra" JSON value,
 * the action that opens it, a main image, time info, a tag image and a sort value. equals compares
 * every one of these fields, using a null-safe helper for the nested beans.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.Utils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailBean extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * 活动标题
     */
    private String title;
    /**
     * 副标题
     */
    private String subTitle;
    /**
     * 活动时间
     */
    private TimeInfoBean timeInfo;
    /**
     * 图片信息
     */
    private ImageBean mainImgs;
    /**
     * 打开活动的操作信息
     */
    private SuperfanActionBean action;

    /**
     * 活动剩余时间，取自extra中countdown的value
     */
    private long countdown;
    /**
     * Built from the "tagImg" object; null when that key is absent.
     */
    private ImageBean tagImg;

    /**
     * 活动排序值
     */
    private int sort;

    public ActivityDetailBean() {
        super();
    }

    public ActivityDetailBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ActivityDetailBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Returns null for a null object; otherwise fills each field and returns this, leaving the
     * nested beans null when their keys are not JSON objects.
     */
    @Override
    public ActivityDetailBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        id = jsonObj.optInt("id");
        title = jsonObj.optString("title");
        subTitle = jsonObj.optString("subTitle");
        // optString turns the value into text whether "extra" holds a JSON string or a nested
        // object, so both forms reach the JSONObject parse below.
        String extraStr = jsonObj.optString("extra");
        if (!TextUtils.isEmpty(extraStr)) {
            try {
                JSONObject countdownObj = new JSONObject(extraStr).optJSONObject("countdown");
                if (countdownObj != null) {
                    countdown = countdownObj.optLong("value");
                }
            } catch (JSONException e) {
                // Malformed "extra" text is only logged, and countdown keeps its 0 default on a
                // fresh object.
                e.printStackTrace();
            }

        }
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        // "mainImgs" may be a single object or an array; the object form is tried first, and for
        // an array only the first element is kept, so [{a},{b}] keeps just a.
        JSONObject imgObj = jsonObj.optJSONObject("mainImgs");
        if (imgObj != null) {
            mainImgs = new ImageBean(imgObj);
        }
        if (mainImgs == null) {
            JSONArray imgsArr = jsonObj.optJSONArray("mainImgs");
            if (imgsArr != null && imgsArr.length() > 0) {
                mainImgs = new ImageBean(imgsArr.optJSONObject(0));
            }
        }
        JSONObject timeObj = jsonObj.optJSONObject("timeInfo");
        if (timeObj != null) {
            timeInfo = new TimeInfoBean(timeObj);
        }
        JSONObject tagImgObj = jsonObj.optJSONObject("tagImg");
        if (tagImgObj != null) {
            tagImg = new ImageBean(tagImgObj);
        }
        // Defaults to 0 when "sort" is absent.
        sort = jsonObj.optInt("sort");

        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo) {
        this.timeInfo = timeInfo;
    }

    public ImageBean getMainImgs() {
        return mainImgs;
    }

    public void setMainImgs(ImageBean mainImgs) {
        this.mainImgs = mainImgs;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public ImageBean getTagImg() {
        return tagImg;
    }

    public void setTagImg(ImageBean tagImg) {
        this.tagImg = tagImg;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    // 可选字段可能为null，需按null安全方式比较
    private static boolean isObjectEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Compares all parsed fields: strings through Utils.isStringEqual, and the nested beans
     * through isObjectEqual, which relies on those beans' own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || !(o instanceof ActivityDetailBean))
            return false;
        ActivityDetailBean another = (ActivityDetailBean) o;
        if (id == another.id
                && Utils.isStringEqual(title, another.title)
                && Utils.isStringEqual(subTitle, another.subTitle)
                && countdown == another.countdown
                && isObjectEqual(timeInfo, another.timeInfo)
                && isObjectEqual(mainImgs, another.mainImgs)
                && isObjectEqual(action, another.action)
                && isObjectEqual(tagImg, another.tagImg)
                && sort == another.sort) {
            return true;
        }
        return false;
    }
}
