/*
 * Reads the lock-screen policy from a JSON object into four public int fields.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 锁屏赚钱的策略：每个时段可点击次数、每天有效时段数、每次点击的金额（分）和时段间隔
 */
public class ScreenLockPolicyBean implements Serializable {

    private static final long serialVersionUID = -5460212390526417474L;

    public int countTime;

    public int effHoursEveryDay;

    public int unitPrice;

    public int intervalTime;

    public static ScreenLockPolicyBean extractFromJson(JSONObject jsonObj) {
        ScreenLockPolicyBean bean = new ScreenLockPolicyBean();
        // Never returns null. A null object yields a bean with all four fields at 0, the same as
        // an object that lacks every key.
        if (jsonObj == null) {
            return bean;
        }
        bean.countTime = jsonObj.optInt("countTime");
        bean.effHoursEveryDay = jsonObj.optInt("effHoursEveryDay");
        bean.unitPrice = jsonObj.optInt("unitPrice");
        bean.intervalTime = jsonObj.optInt("intervalTime");
        return bean;
    }
}
