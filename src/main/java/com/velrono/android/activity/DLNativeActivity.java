/*
 * Adds nothing to DevNativeActivity; all behavior is inherited from it.
 */
package com.velrono.android.activity;

import com.fanlifanl.DevNativeActivity;

public class DLNativeActivity extends DevNativeActivity {
}
