/*
 * Turns an order, given either as separate fields or as an "&"-joined "key=value" string from a
 * web page, into an Alipay payment request. Fields are URL-decoded, laid out in a fixed quoted
 * order string, signed with RSA_PRIVATE and passed to the SDK's PayTask on a new thread. The SDK
 * result returns through a Handler built in the constructor and reaches the PayCallBack on that
 * Handler's thread.
 */
package com.velrono.android.util.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.velrono.android.lib.R;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoToast;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AlipayPayment {
    private Activity mContext;
    private final PayCallBack mPayCallBack;
    private final String mPartner;
    private final String mSeller;

    /**
     * Bound to the Looper of the thread running the constructor, so that thread needs a Looper,
     * usually the main thread, and results are delivered there.
     */
    private final Handler mHandler;

    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    public AlipayPayment(Activity context, PayCallBack callback) {
        mContext = context;
        mPayCallBack = callback;

        mHandler = new CallBackHandler(context, callback);

        // partner and seller ids are stored DES-encrypted
        String decodeKey = "YOUR_DES_KEY";
        String erValue = "sF1U1Mp+3MKbgfVusfuV99F1Cad1I+V1";
        // Partner and seller ids are decoded once per instance; if either comes out empty, every
        // pay call stops at its first check.
        mPartner = DES.decodeValue(decodeKey, erValue);
        erValue = "eSxrTnWSGNpiyuDRlc9imtLoHX3/Urx6";
        mSeller = DES.decodeValue(decodeKey, erValue);
    }

    /**
     * For example "subject=Book&total_fee=0.01&out_trade_no=A1" sets subject, price and no and
     * leaves itb at "30m"; keys match case-insensitively and a later duplicate overwrites an
     * earlier one.
     */
    public void alipayCallByH5(String params) {
        if (TextUtils.isEmpty(params)) {
            String msg = mContext.getString(R.string.pay_exception_parameters);
            if (mPayCallBack != null) {
                mPayCallBack.onResult(msg);
            }
            VelronoToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return ;
        }
        String[] ps = params.split("&");
        if (ps == null || ps.length == 0) {
            String msg = mContext.getString(R.string.pay_exception_parameters);
            if (mPayCallBack != null) {
                mPayCallBack.onResult(msg);
            }
            VelronoToast.makeText(mContext, mContext.getString(R.string.pay_exception_parameters), Toast.LENGTH_SHORT).show();
            return ;
        }
        String returnurl = null;
        String subject = null;
        String body = null;
        String price = null;
        String no = null;
        // Validity period used whenever the string has no it_b_pay entry.
        String itb = "30m";
        for (String str : ps) {
            String[] fp = str.split("=");
            // Entries without exactly one '=', such as a bare key or a value containing '=', are
            // skipped.
            if (fp == null || fp.length != 2) {
                continue;
            }
            if (fp[0].equalsIgnoreCase("notify_url")) {
                returnurl = fp[1];
            }
            else if (fp[0].equalsIgnoreCase("subject")) {
                subject = fp[1];
            }
            else if (fp[0].equalsIgnoreCase("body")) {
                body = fp[1];
            }
            else if (fp[0].equalsIgnoreCase("total_fee")) {
                price = fp[1];
            }
            else if (fp[0].equalsIgnoreCase("out_trade_no")) {
                no = fp[1];
            }
            else if (fp[0].equalsIgnoreCase("it_b_pay")) {
                itb = fp[1];
            }
        }
        pay(returnurl, subject, body, price, no, itb);
    }

    /**
     * Returns as soon as the payment thread starts; the outcome arrives later through the
     * callback.
     */
    public void pay(String returnurl, String subject, String body, String price, String no, String itb) {
        String msg = mContext.getString(R.string.pay_exception_parameters);
        if (TextUtils.isEmpty(mPartner) || TextUtils.isEmpty(RSA_PRIVATE) || TextUtils.isEmpty(mSeller)) {
            if (mPayCallBack != null) {
                mPayCallBack.onResult(msg);
            }
            VelronoToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return ;
        }
        if (TextUtils.isEmpty(returnurl) || TextUtils.isEmpty(subject) || TextUtils.isEmpty(body) || TextUtils.isEmpty(price) || TextUtils.isEmpty(no)) {
            if (mPayCallBack != null) {
                mPayCallBack.onResult(msg);
            }
            VelronoToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return ;
        }

        // Values are trimmed, then "%xx" escapes and '+' are decoded, so "a%20b+c" becomes "a b
        // c".
        try {
            body = URLDecoder.decode(body.trim(), "UTF-8");
            returnurl = URLDecoder.decode(returnurl.trim(), "UTF-8");
            subject = URLDecoder.decode(subject.trim(), "UTF-8");
            price = URLDecoder.decode(price.trim(), "UTF-8");
            no = URLDecoder.decode(no.trim(), "UTF-8");
            itb = URLDecoder.decode(itb.trim(), "UTF-8");

            String orderInfo = getOrderInfo(returnurl, subject, body, price, no, itb);
            String sign = sign(orderInfo);
            // A signing failure stops here, before any thread starts.
            if (TextUtils.isEmpty(sign)) {
                VelronoToast.makeText(mContext, mContext.getString(R.string.pay_exception_sign), Toast.LENGTH_SHORT).show();
                return ;
            }
            // Percent-encoding keeps characters such as '+', '/', '=' or '&' in the signature from
            // breaking the key="value" layout.
            sign = URLEncoder.encode(sign, "UTF-8");
            // The signature covers orderInfo exactly as built, so it must stay unchanged; the
            // result ends with &sign="..."&sign_type="RSA".
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // PayTask.pay blocks until the payment flow ends, which is why it runs on its
                    // own thread.
                    PayTask alipay = new PayTask(mContext);
                    String result = alipay.pay(payInfo);

                    Message msg = new Message();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value is wrapped in double quotes and joined with '&' in a fixed order, followed by the
     * constant service, payment type, charset and validity fields.
     */
    public String getOrderInfo(String returnurl, String subject, String body, String price, String no, String itb) {
        String orderInfo = "partner=" + "\"" + mPartner + "\"";
        orderInfo += "&seller_id=" + "\"" + mSeller + "\"";
        orderInfo += "&out_trade_no=" + "\"" + no + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + returnurl + "\"";

        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"" + itb + "\"";

        return orderInfo;
    }

    /**
     * pay treats an empty result as a signing failure.
     */
    public String sign(String content) {
        return AlipaySignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * Appended after the signature, so it must name the algorithm sign uses.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Static so it holds no reference to the AlipayPayment; the context is held weakly so a queued
     * message does not keep the activity reachable.
     */
    private static class CallBackHandler extends Handler {
        private PayCallBack callBack;
        private WeakReference<Context> contextReference;
        public CallBackHandler(Context context, PayCallBack callback) {
            callBack = callback;
            contextReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            // An empty SDK result is replaced by a localized message only while the context still
            // exists; otherwise the callback gets the empty result unchanged.
            if (TextUtils.isEmpty(result)) {
                Context context = contextReference.get();
                if (context != null) {
                    result = context.getString(R.string.pay_exception_reback);
                    VelronoToast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            }
            if (callBack != null) {
                callBack.onResult(result);
            }
        }
    };
}
