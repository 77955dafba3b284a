// Stand-in for the Tencent XG push SDK (XGPushManager): registration succeeds with this install's
// device token (made once and kept in the app's private preferences, as the SDK keeps its own),
// answered on the main thread as the SDK answers; unregistering and tags do nothing. No network,
// no vendor service.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    private static final String PREFS = "tpush.stub";
    private static final String KEY_TOKEN = "token";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final String token = token(context.getApplicationContext());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token, 0);
                }
            });
        }
    }

    /**
     * The callback is never called here, whereas the XG push SDK reports the outcome of
     * unregistering through it.
     */
    public static void unregisterPush(Context context, XGIOperateCallback callback) {
    }

    public static void setTag(Context context, String tagName) {
    }

    private static synchronized String token(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            sp.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
