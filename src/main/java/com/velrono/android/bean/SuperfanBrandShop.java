/*
 * Holds the list of shops for a brand. initFromJsonObject turns each object in the shops array
 * into a SuperfanShopBean.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌的店铺列表
 */
public class SuperfanBrandShop extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private List<SuperfanShopBean> shops;

    public SuperfanBrandShop() {
        super();
    }

    public SuperfanBrandShop(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanBrandShop(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Creates a fresh shops list on each call, so it is empty rather than null when the key is
     * missing or not an array. Non-object entries are skipped. A null argument returns null and
     * the old list stays.
     */
    @Override
    public SuperfanBrandShop initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        shops = new ArrayList<SuperfanShopBean>();
        JSONArray arr = jsonObj.optJSONArray("shops");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    shops.add(new SuperfanShopBean(obj));
                }
            }
        }
        return this;
    }

    public List<SuperfanShopBean> getShops() {
        return shops;
    }
}
