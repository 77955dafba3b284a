// Stand-in for the Sina Weibo SDK 2.x (UsersAPI): no network, no vendor service, so the user
// request never answers.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI {

    public UsersAPI(Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
    }
}
