/*
 * Parses a list of A/B test items from JSON and tracks which ones are unlocked. initFromJsonObject
 * rebuilds the list from the "items" array, reading s, g, p and type, and unlocks each item at
 * once unless its p is POS_APP. setEffective later unlocks every item. equals and hashCode look
 * only at the item list, and item equality ignores the unlock flag, so lock state never changes
 * equality.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一组AB测试参数。app位置（p为1）的参数要到下次进入app时才解锁，其它位置的立即生效
 */
public class AbTestBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -7936567327373271005L;

    public static final int POS_APP = 1;

    private List<AbTestItemBean> items;

    public AbTestBean() {
        super();
    }

    public AbTestBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public AbTestBean initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // A null object returns null instead of this, so a caller that uses the return value has
        // to check it.
        if (jsonObj == null) {
            return null;
        }
        // The list is replaced rather than appended to, so parsing again drops earlier items. A
        // missing or non-array "items" key yields an empty list, not null.
        items = new ArrayList<AbTestItemBean>();
        JSONArray arr = jsonObj.optJSONArray("items");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                // Non-object entries are skipped, so an array like [{...}, 5] yields one item.
                if (obj == null) {
                    continue;
                }
                // Missing keys read as 0 through optInt, so an item without p counts as not
                // POS_APP and starts unlocked.
                AbTestItemBean item = new AbTestItemBean(obj.optInt("s"), obj.optInt("g"),
                        obj.optInt("p"), obj.optInt("type"));
                item.setUnlock(item.getP() != POS_APP);
                items.add(item);
            }
        }
        return this;
    }

    public List<AbTestItemBean> getItems() {
        return items;
    }

    /**
     * 解锁全部参数
     */
    public void setEffective() {
        if (items != null) {
            for (AbTestItemBean item : items) {
                item.setUnlock(true);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AbTestBean)) {
            return false;
        }
        AbTestBean another = (AbTestBean) o;
        // Two beans whose lists are both null are equal. A null list never equals a non-null one,
        // even an empty one.
        if (items == null || another.items == null) {
            return items == another.items;
        }
        return items.equals(another.items);
    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, matching the equals rule that only another null list is equal
        // to it.
        return items == null ? 0 : items.hashCode();
    }
}
