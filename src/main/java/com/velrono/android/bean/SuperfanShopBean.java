/*
 * Extends SuperfanShopInfo with a shop id and an entry action, parsed after the parent has read
 * its own fields.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * 品牌详情页中品牌的一个店铺：店铺信息之外还有店铺id和进店的动作
 */
public class SuperfanShopBean extends SuperfanShopInfo {

    private static final long serialVersionUID = 1L;

    private int id;

    private SuperfanActionBean action;

    public SuperfanShopBean() {
        super();
    }

    public SuperfanShopBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public SuperfanShopBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // The parent parse runs first. If it returns null, this method also returns null before
        // reading id or action.
        if (super.initFromJsonObject(jsonObj) == null) {
            return null;
        }
        id = jsonObj.optInt("id");
        // A missing action object leaves action null.
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            action = new SuperfanActionBean(actionObj);
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
