/*
 * A plain EventBus payload; data is null unless the sender sets it.
 */
package com.velrono.android.bean.event;

import com.velrono.android.bean.AssistantBean;

/**
 * 浏览器页面的EventBus事件：241请求助手数据，242带回助手数据
 */
public class WebViewEvent {

    public int action;

    public AssistantBean data;
}
