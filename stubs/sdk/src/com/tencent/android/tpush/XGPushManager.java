// Stand-in for the Tencent XG push SDK (XGPushManager): registration never completes, so the
// callbacks are never called; no network, no vendor service.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
    }

    public static void setTag(Context context, String tagName) {
    }
}
