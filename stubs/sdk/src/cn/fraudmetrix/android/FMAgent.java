// Stand-in for the Tongdun device-fingerprint SDK (FMAgent): collects nothing, so the blackbox is
// empty; no network, no native code.
package cn.fraudmetrix.android;

import android.content.Context;

public class FMAgent {

    public static void init(Context context, boolean production) {
    }

    public static String onEvent() {
        return "";
    }
}
