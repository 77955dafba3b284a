/*
 * Carries only an action code; its fields get Java's default values.
 */
package com.velrono.android.bean.event;

/**
 * EventBus占位事件，保证注册了EventBus的页面至少有一个onEvent方法
 */
public class HolderEvent {

    public int action;
}
