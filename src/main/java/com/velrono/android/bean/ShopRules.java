/*
 * Holds one shop's rule list, filled from a JSON object that carries a shopid string and a rules
 * array. initFromJsonObject turns each object in the array into a ShopRuleBean. Nothing outside
 * this class changes the fields once parsing is done.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个商城（shopid）的一组规则
 */
public class ShopRules extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shopid;

    private List<ShopRuleBean> rules;

    public ShopRules() {
        super();
    }

    public ShopRules(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Reads shopid, then builds a fresh rules list, so a second call drops the earlier rules.
     * Entries that are not JSON objects are skipped. A missing rules key leaves an empty list, so
     * getRules is not null after parsing. A null argument returns null and leaves the fields
     * unchanged.
     */
    @Override
    public ShopRules initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        shopid = jsonObj.optString("shopid");
        rules = new ArrayList<ShopRuleBean>();
        JSONArray arr = jsonObj.optJSONArray("rules");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    rules.add(new ShopRuleBean(obj));
                }
            }
        }
        return this;
    }

    public String getShopid() {
        return shopid;
    }

    public List<ShopRuleBean> getRules() {
        return rules;
    }
}
