/*
 * Turns a JSON array string into FilterActivity.Node items. The brand and vendor entry points
 * share one parser, so both lists must have the same shape.
 */
package com.velrono.android.bean;

import com.velrono.android.activity.FilterActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果的筛选条件：品牌和商家列表，json为[{"id":1,"title":"..."}]
 */
public class SearchRsltBean {

    public static List<FilterActivity.Node> extractBrandListFromJSON(String jsonStr) throws JSONException {
        return extractNodeList(jsonStr);
    }

    public static List<FilterActivity.Node> extractVendorListFromJSON(String jsonStr) throws JSONException {
        return extractNodeList(jsonStr);
    }

    private static List<FilterActivity.Node> extractNodeList(String jsonStr) throws JSONException {
        List<FilterActivity.Node> list = new ArrayList<FilterActivity.Node>();
        // Text that is malformed or is not an array makes this throw JSONException. The lenient
        // opt fallbacks used by the other parsers here do not apply.
        JSONArray arr = new JSONArray(jsonStr);
        for (int i = 0; i < arr.length(); i++) {
            // getJSONObject throws on any element that is not an object, so one bad element fails
            // the whole list instead of being skipped.
            JSONObject obj = arr.getJSONObject(i);
            FilterActivity.Node node = new FilterActivity.Node();
            // A missing id gives 0 and a missing title gives "".
            node.id = obj.optInt("id");
            node.title = obj.optString("title");
            list.add(node);
        }
        return list;
    }
}
