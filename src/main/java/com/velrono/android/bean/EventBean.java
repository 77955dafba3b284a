/*
 * Holds a statistics event id plus optional key-value data. An event is built either from an id
 * alone or from a single data pair.
 */
package com.velrono.android.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件：事件id和附带的数据（键值对，随点击事件一起上报）
 */
public class EventBean implements Serializable {

    private static final long serialVersionUID = -6120371785424785310L;

    private String eventId;

    private Map<String, String> eventData;

    public EventBean() {
    }

    public EventBean(String eventId) {
        this.eventId = eventId;
    }

    /** 只带一项数据的事件，如 ("dpt", 浏览深度) */
    public EventBean(String key, String value) {
        // Only this constructor creates the map, and it leaves eventId null. The other
        // constructors leave eventData null until setEventData is called.
        eventData = new HashMap<String, String>();
        eventData.put(key, value);
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Map<String, String> getEventData() {
        return eventData;
    }

    public void setEventData(Map<String, String> eventData) {
        this.eventData = eventData;
    }
}
