// Stand-in for the Sina Weibo SDK 2.x: error of the authorization dialog.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

    public WeiboDialogError(String message) {
        super(message);
    }
}
