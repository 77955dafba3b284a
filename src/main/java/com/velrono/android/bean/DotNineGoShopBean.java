/*
 * A Serializable type with no fields or behaviour beyond its serial version.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 9块9品牌团去商城的信息
 */
public class DotNineGoShopBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
