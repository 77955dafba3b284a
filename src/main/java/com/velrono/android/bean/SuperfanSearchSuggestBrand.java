/*
 * A brand matching a search keyword, filled straight from JSON in its constructor. It exposes id,
 * name, slogan, rebate and discount texts, a logo image and a click action, all as public fields.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 超级返搜索结果中与关键词匹配的品牌：logo、口号、返利、折扣和点击动作
 */
public class SuperfanSearchSuggestBrand implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;

    public String name;

    public String slogan;

    public String velrono;

    public String discount;

    public ImageBean imageBean;

    public SuperfanActionBean actionBean;

    public SuperfanSearchSuggestBrand(JSONObject jsonObj) throws HttpException {
        // A null object yields an instance with every field at its default rather than an
        // exception.
        if (jsonObj == null) {
            return;
        }
        id = jsonObj.optInt("id");
        name = jsonObj.optString("name");
        slogan = jsonObj.optString("slogan");
        velrono = jsonObj.optString("velrono");
        discount = jsonObj.optString("discount");
        // logoImg and action are optional; when either is absent, imageBean or actionBean stays
        // null.
        JSONObject logoObj = jsonObj.optJSONObject("logoImg");
        if (logoObj != null) {
            imageBean = new ImageBean(logoObj);
        }
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            actionBean = new SuperfanActionBean(actionObj);
        }
    }
}
