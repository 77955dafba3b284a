/*
 * Parses mall entries from a JSON array into a list typed as MallListFragment.ShopsRule, so other
 * ShopsRule items such as ShopADBean can be mixed into the same list. The other fields are reached
 * through accessors.
 */
package com.velrono.android.bean;

import com.velrono.android.fragment.MallListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物中心的商城：名称、地址、图标、返利说明，wap为1时打开wap页
 */
public class ShopBean implements MallListFragment.ShopsRule, Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    /**
     * url is public as well as having a getter and setter, so code can change it directly without
     * the setter.
     */
    public String url;

    private String thumb;

    private String velrono;

    private int wap;

    private int shopType;

    public static List<MallListFragment.ShopsRule> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        List<MallListFragment.ShopsRule> list = new ArrayList<MallListFragment.ShopsRule>();
        // A null array returns an empty list, never null.
        if (jsonArr == null) {
            return list;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            // getJSONObject throws JSONException on any non-object element and aborts the whole
            // list, whereas PullNotify keeps a blank entry in that case.
            JSONObject obj = jsonArr.getJSONObject(i);
            ShopBean bean = new ShopBean();
            bean.id = obj.optInt("id");
            bean.name = obj.optString("name");
            bean.url = obj.optString("url");
            bean.thumb = obj.optString("thumb");
            bean.velrono = obj.optString("velrono");
            // The JSON key is "iswap", not "wap". A missing key gives 0.
            bean.wap = obj.optInt("iswap");
            bean.shopType = obj.optInt("shopType");
            list.add(bean);
        }
        return list;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVelrono() {
        return velrono;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    /**
     * Despite the is prefix, this returns the stored int, not a boolean.
     */
    public int isWap() {
        return wap;
    }

    public void setWap(int wap) {
        this.wap = wap;
    }

    @Override
    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }
}
