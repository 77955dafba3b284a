/*
 * Parses the cats array into ThsCate items through ThsCate.extractFromJson.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 淘划算的全部分类
 */
public class ThsCateList extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private List<ThsCate> cateList;

    public ThsCateList() {
        super();
    }

    public ThsCateList(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public ThsCateList initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // Null input returns null and leaves cateList unset.
        if (jsonObj == null) {
            return null;
        }
        // The list is created before the lookup, so a missing cats yields an empty list rather
        // than null.
        cateList = new ArrayList<ThsCate>();
        JSONArray arr = jsonObj.optJSONArray("cats");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // optJSONObject returns null for non-object elements, extractFromJson then returns
                // null, and the element is skipped.
                ThsCate cate = ThsCate.extractFromJson(arr.optJSONObject(i));
                if (cate != null) {
                    cateList.add(cate);
                }
            }
        }
        return this;
    }

    public List<ThsCate> getCateList() {
        return cateList;
    }
}
