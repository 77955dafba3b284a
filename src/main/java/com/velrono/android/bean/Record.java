/*
 * Common read-only fields for account records. The fields are protected and have no setters, so
 * only subclasses or code in this package can assign them.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 账户记录（返利记录、F币记录）的公共字段
 */
public class Record implements Serializable {

    private static final long serialVersionUID = -1536437547380339371L;

    /**
     * 1：返利记录，2：F币记录
     */
    protected int returnType;

    protected String id;

    protected String title;

    protected String amount;

    /**
     * time, amount and status are kept as text, so any arithmetic or formatting must parse them
     * first.
     */
    protected String time;

    protected String status;

    public int getReturnType() {
        return returnType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
