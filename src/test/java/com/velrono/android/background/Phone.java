/*
 * Static helpers that stand in for the phone and its user. Each one drives activity callbacks
 * through the Instrumentation, Robolectric shadows or broadcasts, then idles the main looper so
 * the app's reactions have run before the caller asserts. leave and comeBack mark the process as
 * background or foreground through processInFront around the lifecycle calls, and awayFor chains
 * the two with a shift of the backend's clock. logIn, network and xgTextMessage each trigger one
 * reaction of the app; notifications and notification read the result back.
 */
package com.velrono.android.background;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velrono.android.AppHost;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone and its user do around the app in these tests: leaving, coming back, pressing
 * Back, logging in, time passing while away, the window getting focus, network changes and the XG push service
 * delivering a text message.
 */
final class Phone {

    /**
     * The broadcast action the app's push receiver handles; xgTextMessage sends it.
     */
    static final String XG_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    private Phone() {
    }

    /**
     * The user leaves the screen and comes back to it after millis. The app reads the time as the
     * phone's clock plus its offset to the backend's clock, which it syncs whenever it comes back
     * to the foreground; the host's clock cannot be moved, so the backend's clock moves on and the
     * app, once back, syncs with it.
     */
    static void awayFor(Activity activity, long millis) {
        // Leaves first, so the app is in the background while the backend's clock moves.
        leave(activity);
        AppHost.backend().state().shiftClock(millis);
        // One minute of looper time passes while away; the app's stored offset is not changed by
        // this.
        AppHost.advance(60 * 1000L);
        // The offset expected after the sync is the current one plus the time away in seconds: for
        // example, 0 plus 600000 / 1000 gives 600 for ten minutes.
        long diff = VelronoApplication.getServerNativeTimeDiff() + millis / 1000;
        comeBack(activity);
        // Settles for up to 10000 ms until the app's offset is within 5 seconds of the expected
        // one.
        AppHost.settleUntil(() -> Math.abs(VelronoApplication.getServerNativeTimeDiff() - diff) <= 5, 10000);
    }

    /** The user waits a while (real time, the app's clock running along). */
    static void waitFor(long millis) {
        // A real wall-clock deadline; settleUntil keeps running the app until it passes.
        long end = System.currentTimeMillis() + millis;
        AppHost.settleUntil(() -> System.currentTimeMillis() >= end, 10000);
    }

    /** The user presses Back; a screen that finishes is destroyed, as the system does. */
    static void back(Activity activity) {
        // Key down and then key up, as a real press sends them, because a handler may act on
        // either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Only a finishing screen is driven through pause, stop and destroy; any other screen is
        // left as it is.
        if (activity.isFinishing()) {
            Instrumentation in = InstrumentationRegistry.getInstrumentation();
            in.callActivityOnPause(activity);
            in.callActivityOnStop(activity);
            in.callActivityOnDestroy(activity);
            // Idles again, so work posted during the teardown runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity's window gets focus, as it does once the screen is drawn. */
    static void focus(Activity activity) {
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's process is in front (true) or not, as ActivityManager reports it. */
    static void processInFront(boolean front) {
        ActivityManager am = (ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                AppHost.app().getPackageName(), android.os.Process.myPid(), null);
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole process list with this one entry.
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    /** The user presses Home: the screen is paused and stopped with the app in the background. */
    static void leave(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(activity);
        // The process is marked as background between onPause and onStop, so checks made in onStop
        // see the app as not in front.
        processInFront(false);
        in.callActivityOnStop(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user opens the app again on the same screen. */
    static void comeBack(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // The process is marked as in front before onRestart, so the callbacks that follow see the
        // app as in front.
        processInFront(true);
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The active network becomes Wi-Fi, mobile or none, and the system says so. */
    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when not connected, which the shadowed ConnectivityManager then reports as no
        // active network.
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
        // Setting the info alone notifies no one; this broadcast is what reaches the app's
        // receivers.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The XG push service delivers a text message (a JSON array of notifies) to the app. */
    static void xgTextMessage(String content) {
        Intent intent = new Intent(XG_PUSH_MESSAGE);
        // Restricted to the app's package, so only the app's receiver gets the intent.
        intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        intent.putExtra("xg_content", content);
        AppHost.app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The user logs in on the login screen with a backend account. */
    static void logIn(String user, String password) {
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(AppHost.app(), LoginActivity.class));
        AppHost.logIn(login, user, password);
        // Settles for up to 10000 ms until the app's OAuth data is valid.
        AppHost.settleUntil(Utils::isUserOAuthValid, 10000);
    }

    /** The notification on screen whose title is the text, or null. */
    static Notification notification(String title) {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // A missing title becomes the text null rather than throwing, and matches only a title
            // of that literal text.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

}
