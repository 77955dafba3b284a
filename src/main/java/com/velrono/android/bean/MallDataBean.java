/*
 * Parsed shop list: initFromJsonObject walks the "result" array and wraps every object entry in a
 * Shop, which getResult then returns.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城列表（某个分类、搜索结果或收藏）
 */
public class MallDataBean extends JsonDataObject {

    private static final long serialVersionUID = 1L;

    private List<Shop> result;

    public MallDataBean() {
        super();
    }

    public MallDataBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    @Override
    public MallDataBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        // The list is recreated on every call. A missing "result" key therefore gives an empty
        // list, and parsing again never appends to old data.
        result = new ArrayList<Shop>();
        JSONArray arr = jsonObj.optJSONArray("result");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                // Non-object entries are skipped silently instead of failing the parse.
                if (obj != null) {
                    result.add(new Shop(obj));
                }
            }
        }
        return this;
    }

    public List<Shop> getResult() {
        return result;
    }
}
