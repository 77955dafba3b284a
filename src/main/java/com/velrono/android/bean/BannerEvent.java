package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 限时抢列表中的banner活动
 */
public class BannerEvent implements Serializable {

    private static final long serialVersionUID = 1L;
}
