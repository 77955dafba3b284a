/*
 * Holds one sub-venue of a brand page, made of a name and its product list. Both are filled
 * through setters.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌详情页的一个分会场：名称和商品
 */
public class SuperfanFloor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private List<SuperfanProductBean> products;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SuperfanProductBean> getProducts() {
        return products;
    }

    public void setProducts(List<SuperfanProductBean> products) {
        this.products = products;
    }
}
