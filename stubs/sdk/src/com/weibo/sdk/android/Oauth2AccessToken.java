// Stand-in for the Sina Weibo SDK 2.x (Oauth2AccessToken): a token with its lifetime in seconds.
// The session is valid while the token is non-empty and not yet expired.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String token;
    private long expiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        try {
            long seconds = Long.parseLong(expiresIn);
            if (seconds != 0) {
                expiresTime = System.currentTimeMillis() + seconds * 1000;
            }
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token)
                && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
