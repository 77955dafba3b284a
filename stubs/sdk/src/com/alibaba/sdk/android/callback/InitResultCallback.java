// Stand-in for the Alibaba Baichuan/TAE SDK: init result callback (never called by the stand-in).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
