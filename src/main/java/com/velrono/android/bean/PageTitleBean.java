/*
 * Plain mutable holder for one page-title rule. The four strings start null and are stored exactly
 * as given by their setters. No matching of rule against an address and no check of state or title
 * happens in this class.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 网页标题规则：name为规则分组（exception、taobao、shops、velrono），rule为地址正则，state为标题方式
 */
public class PageTitleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String rule;

    private String state;

    private String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
