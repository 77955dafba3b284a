package com.velrono.android.activity;

/**
 * DialogActivityWithAnimation declared with its own no-animation theme; initDialog and
 * OnClickDialogListener are inherited.
 */
public class NoAnimationDialogActivity extends DialogActivityWithAnimation {
}
