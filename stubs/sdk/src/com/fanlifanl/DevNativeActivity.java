// Stand-in for the com.fanlifanl ad SDK activity (DevNativeActivity): a plain Activity showing no
// ad; no network, no vendor service.
package com.fanlifanl;

import android.app.Activity;

public class DevNativeActivity extends Activity {
}
