/*
 * Read-only holder for one product in a brand group. This class never assigns its fields and
 * offers only getters, which return the stored list and action objects themselves rather than
 * copies.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 9块9品牌团中的商品
 */
public class NineDotNineBrandProductBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;

    private String price;

    private String velrono;

    private List<SuperfanImageBean> imageList;

    private SuperfanActionBean action;

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getVelrono() {
        return velrono;
    }

    public List<SuperfanImageBean> getImageList() {
        return imageList;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
