/*
 * Holds the uid from the weibo account response.
 */
package com.velrono.android.bean.weibo;

import org.json.JSONObject;

/**
 * 微博账号接口返回的用户id
 */
public class AccountBean {

    private String mUid;

    /**
     * A null object leaves mUid null, while a missing key gives "".
     */
    public AccountBean(JSONObject jsonObj) {
        if (jsonObj != null) {
            mUid = jsonObj.optString("uid");
        }
    }

    public String getmUid() {
        return mUid;
    }
}
