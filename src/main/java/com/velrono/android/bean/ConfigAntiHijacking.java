/*
 * Reads one anti-hijacking configuration entry and keeps only its shop id, as an int.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 全局配置中需要防劫持的商城
 */
public class ConfigAntiHijacking extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shopid;

    public ConfigAntiHijacking() {
        super();
    }

    public ConfigAntiHijacking(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigAntiHijacking initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // A missing or non-numeric shopid yields 0, so callers cannot tell an absent id from an id
        // of 0.
        shopid = jsonObj.optInt("shopid");
        return this;
    }

    public int getShopid() {
        return shopid;
    }
}
