/*
 * Parses 9.9 category entries from a JSON array into read-only beans through parseArray, the only
 * code that sets their fields.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 9块9的分类：id、名称和专场id（zc_cid，不是专场时为-1）
 */
public class NineDotNineCatlogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private int zc_cid;

    /**
     * Returns an empty list for a null array and skips elements that are not objects, so a partly
     * malformed array still yields the good entries.
     */
    public static List<NineDotNineCatlogBean> parseArray(JSONArray jsonArr) throws HttpException {
        List<NineDotNineCatlogBean> list = new ArrayList<NineDotNineCatlogBean>();
        if (jsonArr == null) {
            return list;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject obj = jsonArr.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            NineDotNineCatlogBean bean = new NineDotNineCatlogBean();
            bean.id = obj.optInt("id");
            bean.name = obj.optString("name");
            // The -1 fallback applies only when the key is absent or not numeric. A missing id
            // becomes 0, and a missing name becomes an empty string.
            bean.zc_cid = obj.optInt("zc_cid", -1);
            list.add(bean);
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getZc_cid() {
        return zc_cid;
    }
}
