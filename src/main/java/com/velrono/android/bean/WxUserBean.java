package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 微信 sns/userinfo 返回的用户信息
 */
public class WxUserBean implements Serializable {

    private static final long serialVersionUID = 2209946170335834128L;

    public String openid;

    public String nickname;

    public String headimgurl;

    public static WxUserBean extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        WxUserBean bean = new WxUserBean();
        bean.openid = jsonObj.optString("openid");
        bean.nickname = jsonObj.optString("nickname");
        bean.headimgurl = jsonObj.optString("headimgurl");
        return bean;
    }
}
