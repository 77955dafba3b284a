/*
 * Turns a JSON array of jump records into a list of read-only beans; extractFromJsonArray is the
 * only code that fills the fields, and the getters just return them.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去商城购物的跳转记录
 */
public class JumpRecordBean implements Serializable {

    private static final long serialVersionUID = 2939516001845522131L;

    private String shopName;

    private String time;

    private String tip;

    /**
     * Returns an empty list, never null, for a null array. Any element that is not a JSON object
     * makes getJSONObject throw, which aborts the whole parse. Missing keys become empty strings
     * through optString.
     */
    public static ArrayList<JumpRecordBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        ArrayList<JumpRecordBean> list = new ArrayList<JumpRecordBean>();
        if (jsonArr == null) {
            return list;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.getJSONObject(i);
            JumpRecordBean bean = new JumpRecordBean();
            bean.shopName = obj.optString("shop_name");
            bean.time = obj.optString("time");
            bean.tip = obj.optString("tip");
            list.add(bean);
        }
        return list;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTime() {
        return time;
    }

    public String getTip() {
        return tip;
    }
}
