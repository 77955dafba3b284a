/*
 * Mutable holder for one bitmap, which stays null until assigned.
 */
package com.velrono.android.bean;

import android.graphics.Bitmap;

/**
 * 下拉刷新时展示的广告图
 */
public class RefreshAD {

    public Bitmap bitmap;
}
