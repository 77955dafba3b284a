/*
 * Carries a third-party login token with its openId, expiry and source type; extractFromJson fills
 * it from a JSON reply.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 第三方（微信、微博）授权得到的token：openId、token、过期时间（毫秒）和来源
 */
public class AccessToken implements Serializable {

    private static final long serialVersionUID = -4475389217066155453L;

    public String openId;

    public String token;

    /**
     * The field is a boxed Long so it can stay null when no expiry is known; the four-argument
     * constructor autoboxes its long.
     */
    public Long expiringTime;

    public String type;

    public String nickName;

    public AccessToken() {
    }

    public AccessToken(String openId, String token, long expiringTime, String type) {
        this.openId = openId;
        this.token = token;
        this.expiringTime = expiringTime;
        this.type = type;
    }

    /**
     * 解析微信 oauth2/access_token 的返回，expires_in为有效秒数
     */
    public static AccessToken extractFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        AccessToken token = new AccessToken();
        // optString returns an empty string for a missing key, so openId and token are never null
        // after parsing.
        token.openId = jsonObj.optString("openid");
        token.token = jsonObj.optString("access_token");
        // The has() check leaves expiringTime null when the key is absent, instead of storing 0.
        if (jsonObj.has("expires_in")) {
            // The value is stored as read, with no conversion to another unit or to an absolute
            // time here.
            token.expiringTime = jsonObj.optLong("expires_in");
        }
        return token;
    }
}
