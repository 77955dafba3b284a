// Stand-in for the Alibaba Baichuan/TAE SDK (AlibabaSDK): init never completes (its callback is
// never called) and getService hands out a new no-op service of the asked class. No network, no
// vendor app or service.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

public class AlibabaSDK {

    public static void asyncInit(Context context, InitResultCallback callback) {
    }

    public static <T> T getService(Class<T> serviceClass) {
        try {
            return serviceClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no service " + serviceClass.getName(), e);
        }
    }
}
