/*
 * Plain serializable holder for a Taobao category id and name, filled through setters; the id is
 * kept as a string.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 淘宝类目
 */
public class TaobaoCatalog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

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
}
