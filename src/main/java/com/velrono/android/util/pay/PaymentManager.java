/*
 * Routes a web page's payment request to a provider matched case-insensitively by name; "alipay"
 * creates a new AlipayPayment per call, sharing this manager's activity and callback.
 */
package com.velrono.android.util.pay;

import android.app.Activity;

public class PaymentManager {
    private Activity context;
    private PayCallBack callback;
    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_WEIXIN = "weixin";

    public PaymentManager(Activity context, PayCallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    public void callByH5(String name, String params) {
        if (name.equalsIgnoreCase(TYPE_ALIPAY)) {
            AlipayPayment alipayPayment = new AlipayPayment(context, callback);
            alipayPayment.alipayCallByH5(params);
        }
        else if (name.equalsIgnoreCase(TYPE_WEIXIN)) {
        }
    }
}
