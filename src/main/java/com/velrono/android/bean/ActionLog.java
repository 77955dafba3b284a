/*
 * Plain serializable record of one user action and the user, device and app context it was logged
 * under. Every field is set and read through plain accessors with no checks, so unset strings stay
 * null and unset numbers stay 0.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 一条用户行为日志，批量上报
 */
public class ActionLog implements Serializable {

    /**
     * Java serialization checks this value, so changing it makes logs serialized under the old
     * value unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String eventId;

    private String eventSubId;

    private String eventData;

    /**
     * duration is kept as a string, so any format the caller supplies passes through unchanged.
     */
    private String duration;

    /**
     * ts is 0 until setTs is called, which cannot be told apart from a real zero value.
     */
    private long ts;

    private String uid;

    private String devid;

    private int src;

    private String version;

    private String mc;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventSubId() {
        return eventSubId;
    }

    public void setEventSubId(String eventSubId) {
        this.eventSubId = eventSubId;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }
}
