/*
 * Public fields with Java defaults only: falg is 0 and value is null until assigned.
 */
package com.velrono.android.bean;

/**
 * 网页标题的计算结果：falg为标题方式，value为标题文字
 */
public class TitleControllerReturnBean {

    public int falg;

    public String value;
}
