/*
 * Parses one date heading and the brands listed under it. initFromJsonObject keeps the date string
 * and turns every object in the "brands" array into a BrandBean, which parses its own entry.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同一天上线的一组品牌：日期标题和品牌列表
 */
public class BrandGroup extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;

    private List<BrandBean> brands;

    public BrandGroup() {
        super();
    }

    public BrandGroup(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public BrandGroup initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        date = jsonObj.optString("date");
        // The list is always created, so brands is empty rather than null when the array is
        // missing.
        brands = new ArrayList<BrandBean>();
        JSONArray brandArr = jsonObj.optJSONArray("brands");
        if (brandArr != null) {
            for (int i = 0; i < brandArr.length(); i++) {
                JSONObject obj = brandArr.optJSONObject(i);
                // Non-object entries are skipped. An HttpException from a BrandBean constructor
                // propagates and aborts parsing of the whole group.
                if (obj != null) {
                    brands.add(new BrandBean(obj));
                }
            }
        }
        return this;
    }

    public String getDate() {
        return date;
    }

    public List<BrandBean> getBrands() {
        return brands;
    }
}
