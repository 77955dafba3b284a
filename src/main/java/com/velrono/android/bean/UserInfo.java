/*
 * Account summary parsed from JSON: username, total and received rebate, F coins and order count.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账户信息：用户名、累计返利、可用返利、F币和订单数
 */
public class UserInfo extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1845521693735245203L;

    private String username;

    private double velronoTotal;

    private double velronoGot;

    private int velronoFb;

    private int orderTotal;

    public UserInfo() {
        super();
    }

    public UserInfo(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public UserInfo(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public UserInfo initFromJsonObject(JSONObject jsonObj) throws HttpException {
        // Null input returns null and leaves every field at its default.
        if (jsonObj == null) {
            return null;
        }
        username = jsonObj.optString("username");
        // Rebate amounts fall back to 0.0 when the key is missing or its value cannot be read as a
        // number, such as "abc".
        velronoTotal = jsonObj.optDouble("velronoTotal", 0d);
        velronoGot = jsonObj.optDouble("velronoGot", 0d);
        // Integer counts default to 0 when missing.
        velronoFb = jsonObj.optInt("velronoFb");
        orderTotal = jsonObj.optInt("orderTotal");
        return this;
    }

    public String getUsername() {
        return username;
    }

    public double getVelronoTotal() {
        return velronoTotal;
    }

    public double getVelronoGot() {
        return velronoGot;
    }

    public int getVelronoFb() {
        return velronoFb;
    }

    public int getOrderTotal() {
        return orderTotal;
    }
}
