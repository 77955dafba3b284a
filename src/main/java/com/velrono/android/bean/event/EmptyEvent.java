/*
 * An EventBus payload whose only data is the action code.
 */
package com.velrono.android.bean.event;

/**
 * 只带一个动作码的EventBus事件
 */
public class EmptyEvent {

    public int action;
}
