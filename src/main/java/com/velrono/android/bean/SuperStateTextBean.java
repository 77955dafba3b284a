/*
 * Holds the three status texts shown for a limited-time sale: upcoming, on sale and almost sold
 * out. initFromJsonObject fills them from same-named keys, and the setters allow later changes.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 限时抢各阶段的文案：即将开始、正在疯抢、即将抢光
 */
public class SuperStateTextBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String comingSoon;

    private String onSale;

    private String nearingCompletion;

    public SuperStateTextBean() {
        super();
    }

    public SuperStateTextBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Each text becomes an empty string when its key is missing, so callers should check for empty
     * rather than null. A null argument returns null and leaves the fields unchanged.
     */
    @Override
    public SuperStateTextBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        comingSoon = jsonObj.optString("comingSoon");
        onSale = jsonObj.optString("onSale");
        nearingCompletion = jsonObj.optString("nearingCompletion");
        return this;
    }

    public String getComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(String comingSoon) {
        this.comingSoon = comingSoon;
    }

    public String getOnSale() {
        return onSale;
    }

    public void setOnSale(String onSale) {
        this.onSale = onSale;
    }

    public String getNearingCompletion() {
        return nearingCompletion;
    }

    public void setNearingCompletion(String nearingCompletion) {
        this.nearingCompletion = nearingCompletion;
    }
}
