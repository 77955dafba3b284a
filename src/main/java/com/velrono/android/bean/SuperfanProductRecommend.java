/*
 * Carries the recommended products for a brand page, plus prefix and suffix texts placed around
 * the price, discount and rebate values. It is a plain serializable holder filled through setters,
 * and it does no parsing or checking of its own.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌详情页推荐的商品：商品列表、总数和价格、折扣、返利的前后缀文案
 */
public class SuperfanProductRecommend implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SuperfanProductBean> productList;

    /**
     * Set independently of productList; nothing here ties it to the list size, so it can differ
     * from productList.size().
     */
    private int totalCount;

    /**
     * A standalone rebate text, separate from the velronoPrefixTip and velronoSuffixTip pair
     * below.
     */
    private String velronoTip;

    /**
     * Each prefix and suffix pair is meant to wrap one value, shown as prefix, value, suffix. Each
     * half is set on its own, so either may be null.
     */
    private String discountPrefixTip;

    private String discountSuffixTip;

    private String velronoPrefixTip;

    private String velronoSuffixTip;

    private String pricePrefixTip;

    private String priceSuffixTip;

    public List<SuperfanProductBean> getProductList() {
        return productList;
    }

    public void setProductList(List<SuperfanProductBean> productList) {
        this.productList = productList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getVelronoTip() {
        return velronoTip;
    }

    public void setVelronoTip(String velronoTip) {
        this.velronoTip = velronoTip;
    }

    public String getDiscountPrefixTip() {
        return discountPrefixTip;
    }

    public void setDiscountPrefixTip(String discountPrefixTip) {
        this.discountPrefixTip = discountPrefixTip;
    }

    public String getDiscountSuffixTip() {
        return discountSuffixTip;
    }

    public void setDiscountSuffixTip(String discountSuffixTip) {
        this.discountSuffixTip = discountSuffixTip;
    }

    public String getVelronoPrefixTip() {
        return velronoPrefixTip;
    }

    public void setVelronoPrefixTip(String velronoPrefixTip) {
        this.velronoPrefixTip = velronoPrefixTip;
    }

    public String getVelronoSuffixTip() {
        return velronoSuffixTip;
    }

    public void setVelronoSuffixTip(String velronoSuffixTip) {
        this.velronoSuffixTip = velronoSuffixTip;
    }

    public String getPricePrefixTip() {
        return pricePrefixTip;
    }

    public void setPricePrefixTip(String pricePrefixTip) {
        this.pricePrefixTip = pricePrefixTip;
    }

    public String getPriceSuffixTip() {
        return priceSuffixTip;
    }

    public void setPriceSuffixTip(String priceSuffixTip) {
        this.priceSuffixTip = priceSuffixTip;
    }
}
