// Stand-in for the offer-wall ad SDK's flags (FlagStore): "true"/"false" strings kept in the
// SDK's preferences. The money total is shown unless the flag says "false"; the task tip is off
// until set.
package com.fenreren;

import android.content.Context;

public class FlagStore {

    private static final String KEY_SHOW_MONEY = "show_money_flag";
    private static final String KEY_TASK_TIP = "task_tip_flag";

    public static String getShowMoneyFlag(Context context) {
        return AppUtils.getPreference(context, KEY_SHOW_MONEY, "true");
    }

    public static String getTaskTipFlag(Context context) {
        return AppUtils.getPreference(context, KEY_TASK_TIP, "false");
    }

    public static void setTaskTipFlag(Context context, String flag) {
        AppUtils.putPreference(context, KEY_TASK_TIP, flag);
    }
}
