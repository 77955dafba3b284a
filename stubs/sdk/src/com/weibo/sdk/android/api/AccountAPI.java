// Stand-in for the Sina Weibo SDK 2.x (AccountAPI): no network, no vendor service, so the uid
// request never answers.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI {

    public AccountAPI(Oauth2AccessToken accessToken) {
    }

    public void getUid(RequestListener listener) {
    }
}
