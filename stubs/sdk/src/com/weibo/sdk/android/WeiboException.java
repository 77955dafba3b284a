// Stand-in for the Sina Weibo SDK 2.x: error reported by the Weibo API.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
