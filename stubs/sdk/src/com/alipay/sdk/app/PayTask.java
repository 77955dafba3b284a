// Stand-in for the Alipay SDK (PayTask): there is no Alipay app or service, so every payment
// answers not paid (resultStatus 6001, cancelled; only 9000 would mean paid). No network.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return "resultStatus={6001};memo={};result={}";
    }
}
