/*
 * Parses a banner from JSON, reading the image URL, time window and action from nested objects.
 * adapterToBanner then copies every field into a new Banner flagged with setZc(true). Parsing must
 * run first, or the Banner receives default values.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 针对中产人群（zc）的banner，转成Banner展示
 */
public class BannerZc extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private String imageUrl;

    private long startTime;

    private long endTime;

    private SuperfanActionBean action;

    private int zcId;

    private String zcName;

    public BannerZc() {
        super();
    }

    public BannerZc(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public BannerZc initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        id = jsonObj.optInt("id");
        name = jsonObj.optString("name");
        // The image URL sits inside a nested "image" object; when that object is missing, imageUrl
        // keeps its previous value, which is null on a fresh object.
        JSONObject imgObj = jsonObj.optJSONObject("image");
        if (imgObj != null) {
            imageUrl = imgObj.optString("url");
        }
        JSONObject timeObj = jsonObj.optJSONObject("timeInfo");
        if (timeObj != null) {
            // startTime and endTime are stored as longs exactly as received; no unit conversion
            // happens here.
            startTime = timeObj.optLong("startTime");
            endTime = timeObj.optLong("endTime");
        }
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            // action is built only when present, so it may be null, and the Banner then gets a
            // null action.
            action = new SuperfanActionBean(actionObj);
        }
        zcId = jsonObj.optInt("zcId");
        zcName = jsonObj.optString("zcName");
        return this;
    }

    /**
     * Each call builds a new Banner, but the action object is passed by reference, so both objects
     * share it.
     */
    public Banner adapterToBanner() {
        Banner banner = new Banner();
        banner.setId(id);
        banner.setName(name);
        banner.setImage_url(imageUrl);
        banner.setStartTime(startTime);
        banner.setEndTime(endTime);
        banner.setAction(action);
        // Marks the Banner as coming from this zc source, alongside zcId and zcName.
        banner.setZc(true);
        banner.setZcId(zcId);
        banner.setZcName(zcName);
        return banner;
    }
}
