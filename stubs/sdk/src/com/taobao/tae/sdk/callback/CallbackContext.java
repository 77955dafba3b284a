// Stand-in for the Taobao TAE SDK (CallbackContext): no SDK page is ever started, so there is no
// activity result to take; no network, no vendor app.
package com.taobao.tae.sdk.callback;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
