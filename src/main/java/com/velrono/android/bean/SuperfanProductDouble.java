/*
 * Pairs two products for one list row shown side by side. Both slots are plain fields, and nothing
 * here requires either to be set.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 列表中并排展示的两个商品
 */
public class SuperfanProductDouble implements Serializable {

    private static final long serialVersionUID = 1L;

    private SuperfanProductBean productLeft;

    private SuperfanProductBean productRight;

    public SuperfanProductBean getProductLeft() {
        return productLeft;
    }

    public void setProductLeft(SuperfanProductBean productLeft) {
        this.productLeft = productLeft;
    }

    public SuperfanProductBean getProductRight() {
        return productRight;
    }

    public void setProductRight(SuperfanProductBean productRight) {
        this.productRight = productRight;
    }
}
