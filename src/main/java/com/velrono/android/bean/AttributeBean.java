/*
 * Parses one filter attribute and its selectable options from JSON. initFromJsonObject reads the
 * name, then walks the items array and builds an AttributeItem for each object entry, writing the
 * nested class's public fields directly.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 超级返筛选的一种属性（如尺码）和它的可选项
 */
public class AttributeBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private List<AttributeItem> items;

    public AttributeBean() {
        super();
    }

    public AttributeBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public AttributeBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        name = jsonObj.optString("name");
        // A fresh list is built on every parse, so a missing or non-array "items" yields an empty
        // list, never null.
        items = new ArrayList<AttributeItem>();
        JSONArray arr = jsonObj.optJSONArray("items");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so items can be shorter than the
                // array; for example, [{"id":3,"name":"M"}, 5] gives one item.
                if (obj != null) {
                    AttributeItem item = new AttributeItem();
                    item.id = obj.optInt("id");
                    item.name = obj.optString("name");
                    items.add(item);
                }
            }
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public List<AttributeItem> getItems() {
        return items;
    }

    /**
     * 属性的一个可选项，商品的attributeIds中含有id的即符合
     */
    public static class AttributeItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Public fields with no getters, set only by the parser above; a missing id reads as 0
         * through optInt.
         */
        public int id;

        public String name;
    }
}
