/*
 * Builds the full shop list from a JSON string through the JsonDataObject constructor. Each
 * element of "shops" is handed to the Shop JSONObject constructor.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部商城列表
 */
public class ShopList extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private List<Shop> shops;

    public ShopList() {
        super();
    }

    public ShopList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public ShopList initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // The list is recreated on every call, so parsing again replaces the earlier shops instead
        // of appending. It is empty, not null, when shops is missing.
        shops = new ArrayList<Shop>();
        JSONArray arr = jsonObj.optJSONArray("shops");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                // Non-object elements are skipped. An HttpException from any Shop aborts the whole
                // parse.
                if (obj != null) {
                    shops.add(new Shop(obj));
                }
            }
        }
        return this;
    }

    public List<Shop> getShops() {
        return shops;
    }
}
