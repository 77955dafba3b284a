// Stand-in for the Sina Weibo SDK 2.x (Weibo): holds the app key and redirect URL; no network,
// no vendor app.
package com.weibo.sdk.android;

public class Weibo {

    private static Weibo sInstance;

    private String appKey;
    private String redirectUrl;

    private Weibo() {
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        sInstance.appKey = appKey;
        sInstance.redirectUrl = redirectUrl;
        return sInstance;
    }
}
