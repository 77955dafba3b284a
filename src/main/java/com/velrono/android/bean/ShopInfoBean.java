/*
 * Serializable model of one mall's information, set and read only through accessors, with no JSON
 * parsing here. Every value is kept as a string except the action.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 商城信息：id、名称、跟单规则说明、返利说明和返利说明的跳转
 */
public class ShopInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String m_id;

    private String m_name;

    private String m_info;

    /**
     * m_updata and m_update_time are separate fields with their own accessors, so a setter for one
     * never changes the other.
     */
    private String m_updata;

    private String m_update_time;

    private String velrono;

    /**
     * The action is kept by reference. The setter neither copies nor checks it.
     */
    private SuperfanActionBean action;

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getM_info() {
        return m_info;
    }

    public void setM_info(String m_info) {
        this.m_info = m_info;
    }

    public String getM_updata() {
        return m_updata;
    }

    public void setM_updata(String m_updata) {
        this.m_updata = m_updata;
    }

    public String getM_update_time() {
        return m_update_time;
    }

    public void setM_update_time(String m_update_time) {
        this.m_update_time = m_update_time;
    }

    public String getVelrono() {
        return velrono;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }
}
