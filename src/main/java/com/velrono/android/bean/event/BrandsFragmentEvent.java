/*
 * A plain EventBus payload. Subscribers read action and isEnable directly.
 */
package com.velrono.android.bean.event;

/**
 * 品牌团页面的EventBus事件
 */
public class BrandsFragmentEvent {

    public int action;

    public boolean isEnable;
}
