/*
 * Holds one time slot inside a limited-time group: a time value, a product count and a name. Only
 * SuperFanLimitGroup fills it through the setters.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 限时抢分组中按时间划分的小组：时间、商品数和名称
 */
public class SuperSubGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as a long straight from the JSON time key. It is 0 when the key is missing.
     */
    private long time;

    private int size;

    private String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
