/*
 * Finds a view by the text it shows and taps it with a down and up pair sent to the window's decor
 * view. The tap therefore goes through normal touch dispatch and hit-testing, unlike performClick
 * on a chosen view. After each tap the clock is advanced so that a list's delayed click has run
 * before the caller checks anything.
 */
package com.velrono.android.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import com.velrono.android.AppHost;

/** Taps as a user does, with a finger's touch on the screen. */
final class Screens {

    private Screens() {
    }

    /** Taps the text as a finger would: a touch at the middle of the view that shows it. */
    static void tap(Activity activity, String text) {
        View view = AppHost.find(activity.getWindow().getDecorView(), text);
        // On a miss, the error lists every text the screen shows so the wanted label can be
        // compared against them.
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + AppHost.texts(activity));
        }
        tap(activity, view);
    }

    /** A touch (down, then up) at the middle of the view, dispatched to the window as a finger's. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates; for example, a view at (20, 300) sized 200×48
        // is tapped at x = 120, y = 324.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms after the down, which keeps it a short tap well under the platform's
        // long-press timeout.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(down);
        activity.getWindow().getDecorView().dispatchTouchEvent(up);
        // Both events go back to the MotionEvent pool; neither is used again after dispatch.
        down.recycle();
        up.recycle();
        // A list runs the click of a tapped row once its pressed state has shown.
        AppHost.advance(ViewConfiguration.getPressedStateDuration() + 50);
    }

    /** The class name of the screen reached (see AppHost.reached()). */
    static String reachedScreen() {
        // Fails with a NullPointerException if nothing was reached or the intent names no
        // component.
        return AppHost.reached().getComponent().getClassName();
    }
}
