package com.velrono.android.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.AppHost;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.application.VelronoApplication;

import static org.robolectric.Shadows.shadowOf;

/** Taps as a user does and follows the screens the app opens, through its link bridge. */
final class Screens {

    private Screens() {
    }

    /** Taps the text as a finger would: a touch at the middle of the view that shows it. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + AppHost.texts(activity));
        }
        tap(activity, view);
    }

    /** A touch (down, then up) at the middle of the view, dispatched to the window as a finger's. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(down);
        activity.getWindow().getDecorView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A list runs the click of a tapped row once its pressed state has shown.
        AppHost.advance(ViewConfiguration.getPressedStateDuration() + 50);
    }

    /**
     * The screen the app asked for last: when that is the link bridge, the bridge is started as
     * the system would and the screen it opens is taken instead (a link opened while the app is not
     * running goes through the home first, which opens it). The screen itself is not started.
     */
    @SuppressWarnings("unchecked")
    static Intent reached() {
        Intent intent = nextStarted();
        while (intent != null && CustomUrlBridgeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            boolean appRunning = VelronoApplication.mainFlag;
            AppHost.launch(CustomUrlBridgeActivity.class, intent);
            AppHost.advance(100);
            intent = nextStarted();
            Class<?> home = VelronoApplication.mIGetActivityClass.getMainTabActivity();
            if (!appRunning && intent != null && intent.getData() != null
                    && home.getName().equals(intent.getComponent().getClassName())) {
                AppHost.launch((Class<? extends Activity>) home, intent);
                AppHost.advance(100);
                intent = nextStarted();
            }
        }
        if (intent == null) {
            throw new AssertionError("no screen was opened");
        }
        return intent;
    }

    /** The class name of the screen reached (see reached()). */
    static String reachedScreen() {
        return reached().getComponent().getClassName();
    }

    /** Starts the screen reached (see reached()), as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open() {
        Intent intent = reached();
        try {
            return AppHost.launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets about two seconds pass, on the app's clock and the wall clock, so answers on their way arrive. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            AppHost.advance(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The next screen the app asked for (without starting it), or null. */
    static Intent nextStarted() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /** The next screen the app asked for, left in place, or null. */
    static Intent peekStarted() {
        return shadowOf(AppHost.app()).peekNextStartedActivity();
    }

    /** Forgets the screens asked for so far. */
    static void clearStarted() {
        while (nextStarted() != null) {
            // drained
        }
    }

    /** The first visible view of the type (in layout order), or null. */
    static View find(View view, Class<? extends View> type) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
