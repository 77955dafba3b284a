// Stand-in for the offer-wall ad SDK's helpers (AppUtils): screen sizes, dp conversion, text
// scaling and the SDK's own preferences. No network.
package com.fenreren;

import android.content.Context;
import android.content.SharedPreferences;

public class AppUtils {

    private static final String PREFS_NAME = "gaoduan_offer";

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Scales a text size given for a 480 px wide screen to this screen's width.
     */
    public static float scaleTextSize(Context context, float size) {
        return size * getScreenWidth(context) / 480f;
    }

    public static String getPreference(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putPreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }
}
