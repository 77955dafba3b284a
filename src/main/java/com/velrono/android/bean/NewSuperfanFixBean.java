/*
 * Plain mutable holder with no parsing or formatting logic. Each of the four strings is stored as
 * given by its setter and returned unchanged, and all of them are null until set.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 品牌列表中返利、折扣文案的前后缀
 */
public class NewSuperfanFixBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The range pair and the discount pair are independent; setting one pair leaves the other
     * null.
     */
    private String velronoRangePrefix;

    private String velronoRangeSuffix;

    private String discountPrefix;

    private String discountSuffix;

    public String getVelronoRangePrefix() {
        return velronoRangePrefix;
    }

    public void setVelronoRangePrefix(String velronoRangePrefix) {
        this.velronoRangePrefix = velronoRangePrefix;
    }

    public String getVelronoRangeSuffix() {
        return velronoRangeSuffix;
    }

    public void setVelronoRangeSuffix(String velronoRangeSuffix) {
        this.velronoRangeSuffix = velronoRangeSuffix;
    }

    public String getDiscountPrefix() {
        return discountPrefix;
    }

    public void setDiscountPrefix(String discountPrefix) {
        this.discountPrefix = discountPrefix;
    }

    public String getDiscountSuffix() {
        return discountSuffix;
    }

    public void setDiscountSuffix(String discountSuffix) {
        this.discountSuffix = discountSuffix;
    }
}
