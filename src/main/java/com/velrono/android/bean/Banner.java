/*
 * Models one promotional banner parsed from JSON: id, name, an image URL taken from a nested
 * "image" object, a start and end time, a click action and a background colour. The POS_ string
 * constants are grouped under this class. initFromJsonObject fills the fields, equals compares
 * what the banner shows, and isValid checks the time window against the current time in seconds.
 * isZc, zcId, zcName and defaultResId are only set through setters here.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.fragment.BrandCategoryFragment;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoUtils;
import com.velrono.android.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class Banner extends JsonDataObject implements Serializable, BrandCategoryFragment.SuperfanCatRule {

    public static final String POS_9 = "9k9index";// 9.9
    public static final String POS_9_BUTTON = "9k9buttonindex";// 9.9大按钮
    public static final String POS_HOME_BANNER = "apphome9index"; //首页顶部banner位置
    public static final String POS_LIMITED = "limited";//品牌团限时抢购
    public static final String POS_SUPER = "superindex";//品牌精选
    public static final String POS_TANG = "tangindex";//品牌团首推
    public static final String POS_INDEX_NEW = "newindex";//新入口banner
    public static final String POS_INDEX_OLD = "oldindex";//老入口banner
    public static final String POS_MALL_HOT = "mall";//商城热推


    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String image_url;
    private long startTime;
    private long endTime;
    private SuperfanActionBean action;
    private int bgColor;
    private int defaultResId;

    //针对人群特定定制的字段
    private boolean isZc;//是否针对中产人群
    private int zcId;//中产人群的id
    private String zcName;//中产人群的名称

    public Banner() {
    }

    public Banner(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public Banner(JSONObject json) throws HttpException {
        super(json);
    }

    @Override
    public Banner initFromJsonObject(JSONObject o) throws HttpException {
        if (o == null) {
            return null;
        }

        id = o.optInt("id");
        name = o.optString("name");
        JSONObject imgObj = o.optJSONObject("image");
        if (imgObj != null) {
            image_url = imgObj.optString("url");
        }

        // Both times come from the nested "timeInfo" object; when it is missing they stay 0, and
        // isValid then treats the banner as valid at any time because endTime is 0.
        JSONObject timeInfoObj = o.optJSONObject("timeInfo");
        if (timeInfoObj != null) {
            startTime = timeInfoObj.optLong("startTime");
            endTime = timeInfoObj.optLong("endTime");
        }
        // A missing "action" leaves action null, so callers must check getAction before using it.
        JSONObject actionObj = o.optJSONObject("action");
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }

        // An empty or missing "bgColor" keeps bgColor at 0; if Utils.parseColor throws, the
        // exception is caught and bgColor keeps its previous value.
        String colorStr = o.optString("bgColor");
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                bgColor = Utils.parseColor(o.optString("bgColor"), "FF");
            } catch (Exception e) {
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

    /**
     * Returning "" instead of null lets equals call equals on the result without a null check;
     * getImage_url follows the same rule.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return TextUtils.isEmpty(image_url) ? "" : image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public boolean isZc() {
        return isZc;
    }

    public void setZc(boolean isZc) {
        this.isZc = isZc;
    }

    public int getZcId() {
        return zcId;
    }

    public void setZcId(int zcId) {
        this.zcId = zcId;
    }

    public String getZcName() {
        return zcName;
    }

    public void setZcName(String zcName) {
        this.zcName = zcName;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public void setColor(int color) {
        bgColor = color;
    }

    public int getColor() {
        return bgColor;
    }

    public int getDefaultResId() {
        return defaultResId;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    /**
     * Two banners are equal when id, start time, end time, image URL and name all match; action,
     * colour and the isZc fields are ignored. BannerList.equals relies on this to compare its
     * lists item by item.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Banner) {
            Banner banner = (Banner) o;
            if (id == banner.getId() &&
                    startTime == banner.getStartTime() &&
                    endTime == banner.getEndTime() &&
                    getImage_url().equals(banner.getImage_url()) &&
                    getName().equals(banner.getName())) {

                return true;
            }
        }
        return false;
    }

    /**
     * Valid when the current second lies strictly between startTime and endTime, or whenever
     * endTime is 0. Example: startTime 100, endTime 200 gives valid at 150 but not at 100 or 200;
     * endTime 0 gives valid at any time. Times must be in seconds to match
     * VelronoUtils.getCurrentTimeSeconds.
     */
    public boolean isValid() {
        long currentSec = VelronoUtils.getCurrentTimeSeconds();
        return ((startTime < currentSec && endTime > currentSec) || endTime == 0);
    }
}
