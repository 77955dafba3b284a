/*
 * Holds the products the user asked to be reminded about, with a total count and a display style.
 * It does no JSON parsing of its own. Every field starts null or 0 and is filled only through the
 * setters.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅（开抢提醒）的商品：商品列表、总数和商品样式
 */
public class SuperFanProductRemindDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SuperfanProductBean> remindList;

    /**
     * Stored on its own and not derived from remindList, so it can differ from the list's size.
     */
    private int totalCount;

    private ProductStyle productStyle;

    public List<SuperfanProductBean> getRemindList() {
        return remindList;
    }

    public void setRemindList(List<SuperfanProductBean> remindList) {
        this.remindList = remindList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }
}
