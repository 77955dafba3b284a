// Stand-in for the Umeng analytics SDK (MobclickAgent): records nothing, no network, no vendor
// service. UMengAnalyticsHelper looks these static methods up by reflection, in this order.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void onKillProcess(Context context) {
    }
}
