/*
 * A single hook through which a screen starts loading what it displays.
 */
package com.velrono.android.activity.base;

/**
 * Screens load their data in initData; BaseSherlockActivity calls it from onCreate (or after a
 * required login has succeeded).
 */
public interface InitDataInterface {

    public void initData();
}
