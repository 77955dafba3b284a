// Stand-in for the Umeng push SDK (UmengRegistrar): the device is never registered, so there is
// no registration id; no network, no vendor service.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static boolean isRegistered(Context context) {
        return false;
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
