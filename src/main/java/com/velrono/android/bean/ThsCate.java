/*
 * A category tab with id, name and zc_cid, built either from a NineDotNineCatlogBean or from JSON.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 9块9（淘划算）的一个分类标签页：id、名称和专场id（zc_cid，不是专场时为-1）
 */
public class ThsCate implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    /**
     * -1 means the tab is not a special session. The field starts at -1, so an instance built with
     * no source matches that.
     */
    private int zc_cid = -1;

    public static ThsCate thsCateAdapter(NineDotNineCatlogBean bean) {
        // A null bean still gives a ThsCate, never null, with id 0, a null name and zc_cid -1.
        ThsCate cate = new ThsCate();
        if (bean != null) {
            cate.id = bean.getId();
            cate.name = bean.getName();
            cate.zc_cid = bean.getZc_cid();
        }
        return cate;
    }

    public static ThsCate extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        ThsCate cate = new ThsCate();
        cate.id = jsonObj.optInt("id");
        cate.name = jsonObj.optString("name");
        // A missing zc_cid falls back to -1, matching the field default.
        cate.zc_cid = jsonObj.optInt("zc_cid", -1);
        return cate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getZc_cid() {
        return zc_cid;
    }

    @Override
    public String toString() {
        return name;
    }
}
