/*
 * Mutable holder for one local alarm, filled through setters and read back through getters. Being
 * Serializable, it can be stored or passed between components as one object.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 本地闹钟：id为闹钟请求码，ifanli为提醒时打开的链接；超级返的商品提醒另有key、pid和sfid（key_pid）
 */
public class AlarmInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Request code of the alarm; it stays 0 until setId is called.
     */
    private int id;

    private String ifanli;

    /**
     * key, pid and sfid stay null unless set, which is the case for alarms that are not product
     * reminders.
     */
    private String key;

    private String pid;

    private String sfid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIfanli() {
        return ifanli;
    }

    public void setIfanli(String ifanli) {
        this.ifanli = ifanli;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSfid() {
        return sfid;
    }

    public void setSfid(String sfid) {
        this.sfid = sfid;
    }
}
