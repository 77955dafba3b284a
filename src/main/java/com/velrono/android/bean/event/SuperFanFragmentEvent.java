/*
 * A plain public-field EventBus payload. Which fields matter depends on the action code.
 */
package com.velrono.android.bean.event;

import java.util.List;

/**
 * 超级返页面的EventBus事件：241遮罩显隐，242定位列表，243刷新筛选状态，244滚动列表，245刷新数据
 */
public class SuperFanFragmentEvent {

    public int action;

    public List<Object> list;

    public boolean shadeViewVisible;

    public boolean floatVisible;

    public boolean isFilter;

    public int distance;
}
