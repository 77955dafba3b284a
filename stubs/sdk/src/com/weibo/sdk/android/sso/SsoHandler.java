// Stand-in for the Sina Weibo SDK 2.x (SsoHandler): the Weibo app is not installed and no web
// authorization is shown, so the sign-in listener is never called; no network.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, Weibo weibo) {
    }

    public void authorize(WeiboAuthListener listener) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
