/*
 * Turns seconds left into an end time by adding VelronoUtils.getCurrentTimeSeconds(), e.g. 3600
 * left gives now plus 3600, and passes it with 1 to CountDownView2's two-argument updateView.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.android.util.VelronoUtils;

/**
 * Hours/minutes/seconds countdown of the home cards. It is given the remaining seconds rather
 * than an end time.
 */
public class CountDownView extends CountDownView2 {

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param countdown seconds left, e.g. ActivityDetailBean.getCountdown()
     */
    public void updateView(long countdown) {
        updateView(VelronoUtils.getCurrentTimeSeconds() + countdown, 1);
    }
}
