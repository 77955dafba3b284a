/*
 * One product from the Taobao footprint, with id, name, original and current price, and image all
 * held as strings and filled through setters.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 淘宝足迹中的一个商品
 */
public class TbFootPrintProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    /**
     * Prices are strings, so any number formatting or arithmetic is left to the code that reads
     * them.
     */
    private String origPrice;

    private String price;

    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
