package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 超级返今日上新的品牌
 */
public class SuperFanTodayNewBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
