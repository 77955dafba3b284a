/*
 * Parses the user's subscribed-brand list from a JSON object whose list array holds objects with
 * an id. Each entry becomes a BrandRemindInfo that carries only that id as text.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户订阅的品牌列表：{"list":[{"id":"..."}]}
 */
public class SuperFanBrandRemindBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BrandRemindInfo> brandRemindList;

    public SuperFanBrandRemindBean() {
        super();
    }

    public SuperFanBrandRemindBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperFanBrandRemindBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Rebuilds brandRemindList on every call, so the list is empty rather than null when the list
     * key is missing. Non-object entries are skipped. A null argument returns null and leaves the
     * previous list untouched.
     */
    @Override
    public SuperFanBrandRemindBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        brandRemindList = new ArrayList<BrandRemindInfo>();
        JSONArray arr = jsonObj.optJSONArray("list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    BrandRemindInfo info = new BrandRemindInfo();
                    // A missing id gives an empty string, not null, so a blank id can still end up
                    // in the list.
                    info.id = obj.optString("id");
                    brandRemindList.add(info);
                }
            }
        }
        return this;
    }

    public List<BrandRemindInfo> getBrandRemindList() {
        return brandRemindList;
    }

    /**
     * 订阅的品牌中的一项
     */
    public static class BrandRemindInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 品牌id
         */
        public String id;
    }
}
