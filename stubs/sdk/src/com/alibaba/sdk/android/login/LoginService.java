// Stand-in for the Alibaba Baichuan/TAE SDK (LoginService): the user is never logged in, the
// login page is not shown and its callback is never called. No network, no vendor app.
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

public class LoginService {

    private final Session session = new Session();

    public Session getSession() {
        return session;
    }

    public void showLogin(Activity activity, LoginCallback callback) {
    }

    /**
     * Does nothing and never calls back, unlike the SDK, which reports the logout to the callback.
     */
    public void logout(Activity activity, LogoutCallback callback) {
    }
}
