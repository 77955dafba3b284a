// Stand-in for the Alibaba Baichuan/TAE SDK (Session): the stand-in session is never logged in.
package com.alibaba.sdk.android.session.model;

public class Session {

    public Boolean isLogin() {
        return Boolean.FALSE;
    }
}
