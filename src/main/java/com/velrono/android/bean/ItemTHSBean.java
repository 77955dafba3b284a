/*
 * Represents a 9.9 list product in the form kept in the local cache. Its JSON is parsed by
 * NineDotNineProductItemBean, and thsBeanAdapter copies those values across; extractFromJsonArray
 * does this for each array element. catId and total_count are not copied by the adapter and are
 * set through their setters after conversion.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 9块9（淘划算）列表中展示的商品；catId和total_count为所在分类和分类的商品总数，保存在本地缓存中
 */
public class ItemTHSBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String title;

    private String thumb;

    private float price;

    private float oldPrice;

    /**
     * saleNum and the other public fields have no accessors and are read and written directly.
     */
    public int saleNum;

    private boolean soldout;

    private String newprotag;

    private String bouyouImg;

    private String lc;

    public String shopId;

    /**
     * thsBeanAdapter copies this by reference, so the object is shared with the source item; the
     * same holds for itemStyle and actionBean.
     */
    public SuperfanShopInfo shopInfo;

    public NineDotNineProductItemBean.ItemStyle itemStyle;

    public NineDotNineProductItemBean.ActionBean actionBean;

    private long catId;

    private int total_count;

    /**
     * A null item yields an empty bean with default values, so the result is never null.
     */
    public static ItemTHSBean thsBeanAdapter(NineDotNineProductItemBean item) {
        ItemTHSBean bean = new ItemTHSBean();
        if (item == null) {
            return bean;
        }
        // Fields are copied one by one. catId and total_count are not copied and stay 0.
        bean.id = item.id;
        bean.title = item.title;
        bean.thumb = item.thumb;
        bean.price = item.price;
        bean.oldPrice = item.oldPrice;
        bean.saleNum = item.saleNum;
        bean.soldout = item.soldout;
        bean.newprotag = item.newprotag;
        bean.bouyouImg = item.bouyouImg;
        bean.lc = item.lc;
        bean.shopId = item.shopId;
        bean.shopInfo = item.shopInfo;
        bean.itemStyle = item.itemStyle;
        bean.actionBean = item.actionBean;
        return bean;
    }

    /**
     * 商品的json与9块9商品列表中的相同
     */
    public static ArrayList<ItemTHSBean> extractFromJsonArray(JSONArray jsonArr) throws JSONException {
        ArrayList<ItemTHSBean> list = new ArrayList<ItemTHSBean>();
        if (jsonArr == null) {
            return list;
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            // A non-object element makes getJSONObject throw JSONException, which ends the whole
            // conversion and reaches the caller. An HttpException from parseJson only skips that
            // element after its stack trace is printed.
            try {
                // If parseJson returned null, thsBeanAdapter would still add an empty bean for
                // that element.
                list.add(thsBeanAdapter(NineDotNineProductItemBean.parseJson(jsonArr.getJSONObject(i))));
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(float oldPrice) {
        this.oldPrice = oldPrice;
    }

    public boolean isSoldout() {
        return soldout;
    }

    public void setSoldout(boolean soldout) {
        this.soldout = soldout;
    }

    public String getNewprotag() {
        return newprotag;
    }

    public void setNewprotag(String newprotag) {
        this.newprotag = newprotag;
    }

    public String getBouyouImg() {
        return bouyouImg;
    }

    public void setBouyouImg(String bouyouImg) {
        this.bouyouImg = bouyouImg;
    }

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}
