/*
 * Parses a 9.9 product page. The total count and today's-new tip are read directly, and each entry
 * of "products" goes through NineDotNineProductItemBean.parseJson.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 9块9商品列表（分类商品和搜索结果）：商品、总数和今日上新的提示
 */
public class NineDotNineProductsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<NineDotNineProductItemBean> itemBeanList;

    private int totalCnt;

    private String todayNewTip;

    /**
     * Null in, null out. Otherwise itemBeanList is always a list, possibly empty, and totalCnt is
     * kept as sent without being checked against its size.
     */
    public static NineDotNineProductsBean parseJson(JSONObject o) throws HttpException {
        if (o == null) {
            return null;
        }
        NineDotNineProductsBean bean = new NineDotNineProductsBean();
        bean.totalCnt = o.optInt("totalCount");
        bean.todayNewTip = o.optString("todayNewTip");
        bean.itemBeanList = new ArrayList<NineDotNineProductItemBean>();
        JSONArray arr = o.optJSONArray("products");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // optJSONObject gives null for a non-object entry, and parseJson returns null for
                // that, so such entries are dropped rather than failing the page.
                NineDotNineProductItemBean item = NineDotNineProductItemBean.parseJson(arr.optJSONObject(i));
                if (item != null) {
                    bean.itemBeanList.add(item);
                }
            }
        }
        return bean;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public String getTodayNewTip() {
        return todayNewTip;
    }
}
