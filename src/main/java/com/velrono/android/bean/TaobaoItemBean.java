package com.velrono.android.bean;

/**
 * 淘宝入口列表的一项：名称、描述、图标和标签
 */
public class TaobaoItemBean {

    public String name;

    public String desc;

    public String iconUrl;

    public String tag;
}
