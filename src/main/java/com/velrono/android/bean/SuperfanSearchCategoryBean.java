/*
 * Represents a first-level category with its sub-categories, built by static extractFromJson
 * factories. The outer factory reads id and name. It then turns each element of the cats array
 * into a SuperfanAllCateItemBean through the nested factory, dropping elements that yield null.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超级返分类：一级类目名称和其下的子类目
 */
public class SuperfanSearchCategoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private List<SuperfanAllCateItemBean> cats;

    public static SuperfanSearchCategoryBean extractFromJson(JSONObject jsonObj) {
        // Null input gives null rather than an empty category.
        if (jsonObj == null) {
            return null;
        }
        SuperfanSearchCategoryBean bean = new SuperfanSearchCategoryBean();
        bean.id = jsonObj.optInt("id");
        bean.name = jsonObj.optString("name");
        // Once extraction succeeds, cats is never null; it is an empty list when the array is
        // missing, so callers can iterate without a check.
        bean.cats = new ArrayList<SuperfanAllCateItemBean>();
        JSONArray catArr = jsonObj.optJSONArray("cats");
        if (catArr != null) {
            for (int i = 0; i < catArr.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the nested
                // factory then returns null, so the element is skipped. For example, [{...}, 5,
                // {...}] gives two items.
                SuperfanAllCateItemBean item = SuperfanAllCateItemBean.extractFromJson(catArr.optJSONObject(i));
                if (item != null) {
                    bean.cats.add(item);
                }
            }
        }
        return bean;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SuperfanAllCateItemBean> getCats() {
        return cats;
    }

    /**
     * 子类目：name用于搜索，shortName（可带html）用于展示
     */
    public static class SuperfanAllCateItemBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;

        private String name;

        /**
         * Public and without a getter, unlike id and name, which are read only through their
         * getters.
         */
        public String shortName;

        public static SuperfanAllCateItemBean extractFromJson(JSONObject jsonObj) {
            if (jsonObj == null) {
                return null;
            }
            SuperfanAllCateItemBean item = new SuperfanAllCateItemBean();
            item.id = jsonObj.optInt("id");
            item.name = jsonObj.optString("name");
            item.shortName = jsonObj.optString("shortName");
            return item;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
