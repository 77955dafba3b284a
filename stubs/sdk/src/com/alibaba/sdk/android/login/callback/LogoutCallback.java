// Stand-in for the Alibaba Baichuan/TAE SDK: logout callback (only passed through by the app).
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {
}
