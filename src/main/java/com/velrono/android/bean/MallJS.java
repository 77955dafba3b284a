/*
 * Builds read-only MallJS entries from a raw JSON array string; extractMallJSArrayFromJSON is the
 * only code that sets the fields, and the getters hand them out as they are.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去除商城页面广告的脚本：m_js中的占位符m_placeHolderINJS依次替换为m_elemetsTORemove中的元素
 */
public class MallJS implements Serializable {

    private static final long serialVersionUID = 6297325167096380813L;

    private String m_name;

    private String m_js;

    private String m_placeHolderINJS;

    private String[] m_elemetsTORemove;

    public static List<MallJS> extractMallJSArrayFromJSON(String content) throws JSONException {
        List<MallJS> list = new ArrayList<MallJS>();
        // A string that is not a JSON array throws JSONException here. So does any element in the
        // loop below that is not an object, so one bad entry loses the whole list.
        JSONArray arr = new JSONArray(content);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            MallJS mallJS = new MallJS();
            mallJS.m_name = obj.optString("m_name");
            mallJS.m_js = obj.optString("m_js");
            mallJS.m_placeHolderINJS = obj.optString("m_placeHolderINJS");
            JSONArray elements = obj.optJSONArray("m_elemetsTORemove");
            // A missing key becomes an empty array rather than null, so callers can iterate
            // getM_elemetsTORemove without a null check.
            if (elements != null) {
                mallJS.m_elemetsTORemove = new String[elements.length()];
                for (int j = 0; j < elements.length(); j++) {
                    mallJS.m_elemetsTORemove[j] = elements.optString(j);
                }
            } else {
                mallJS.m_elemetsTORemove = new String[0];
            }
            list.add(mallJS);
        }
        return list;
    }

    public String getM_name() {
        return m_name;
    }

    public String getM_js() {
        return m_js;
    }

    public String getM_placeHolderINJS() {
        return m_placeHolderINJS;
    }

    /**
     * Returns the internal array itself, so writes to it change this object.
     */
    public String[] getM_elemetsTORemove() {
        return m_elemetsTORemove;
    }
}
