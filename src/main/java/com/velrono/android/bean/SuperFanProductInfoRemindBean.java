/*
 * Parses the user's subscribed-product list from a JSON object whose list array holds objects with
 * an id. Each becomes a ProductRemindInfo with that id kept as text.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户订阅的商品列表：{"list":[{"id":"..."}]}
 */
public class SuperFanProductInfoRemindBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ProductRemindInfo> productInfoRemindList;

    public SuperFanProductInfoRemindBean() {
        super();
    }

    public SuperFanProductInfoRemindBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperFanProductInfoRemindBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Recreates productInfoRemindList on every call, so it is empty rather than null when the list
     * key is missing or not an array. Non-object entries are skipped. A null argument returns null
     * and the fields keep their old values.
     */
    @Override
    public SuperFanProductInfoRemindBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        productInfoRemindList = new ArrayList<ProductRemindInfo>();
        JSONArray arr = jsonObj.optJSONArray("list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    ProductRemindInfo info = new ProductRemindInfo();
                    // A missing id becomes an empty string, so entries without an id are still
                    // added, just with a blank id.
                    info.id = obj.optString("id");
                    productInfoRemindList.add(info);
                }
            }
        }
        return this;
    }

    public List<ProductRemindInfo> getProductInfoRemindList() {
        return productInfoRemindList;
    }

    /**
     * 订阅的商品中的一项
     */
    public static class ProductRemindInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 商品id
         */
        public String id;
    }
}
