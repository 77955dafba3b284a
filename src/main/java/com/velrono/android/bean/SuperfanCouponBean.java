/*
 * Holds one coupon shown on a brand detail page: a name, a condition text and a URL. All three are
 * set through setters, with no parsing here.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 品牌详情页的优惠券
 */
public class SuperfanCouponBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponName;

    private String couponCondition;

    private String couponUrl;

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponCondition() {
        return couponCondition;
    }

    public void setCouponCondition(String couponCondition) {
        this.couponCondition = couponCondition;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }
}
