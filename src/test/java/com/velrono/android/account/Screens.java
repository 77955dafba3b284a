/*
 * Each helper that can make the app do work then settles or polls with AppHost.waitUntil, so tests
 * read screens only after the app has answered.
 */
package com.velrono.android.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velrono.android.AppHost;
import com.velrono.android.util.Utils;

import org.robolectric.shadows.ShadowToast;


/** What the account tests do as a user: open links, tap, wait for answers. */
final class Screens {

    /**
     * Tests append a screen name, and sometimes more parameters such as &type=1, to this prefix.
     */
    static final String LINK = "ifanli://m.velrono.com/app/show/native?name=";

    private Screens() {
    }

    /**
     * Opens a link as the app does (Utils.openUrl) and follows it through the bridge; returns the
     * screen it opens (which may in turn have started the login gate).
     */
    static <T extends Activity> T open(Activity from, String link) {
        Utils.openUrl(from, link);
        // The screen type comes from the caller's assignment, and a mismatch throws
        // ClassCastException there.
        T screen = AppHost.follow();
        AppHost.settle(800);
        return screen;
    }

    /** Waits until the app starts a screen of this type, and starts it as the system would. */
    static <T extends Activity> T awaitStarted(Class<T> type) {
        AppHost.waitUntil(() -> {
            Intent next = AppHost.peekStarted();
            // Only the next started intent is polled, so an earlier start of another screen that
            // was never followed makes this wait run out.
            return next != null && type.getName().equals(next.getComponent().getClassName());
        }, 8000);
        return AppHost.followStartedActivity();
    }

    /**
     * Opens a link to a screen behind the login gate, logs in as the demo user on the login
     * screen the gate opens, and hands the login's result back to the screen.
     */
    static <T extends Activity> T openAsDemo(Activity from, String link) {
        T screen = open(from, link);
        // Assumes no one is logged in yet, so that the gate has started the login screen followed
        // here.
        Activity login = AppHost.followStartedActivity();
        AppHost.logInAsDemo(login);
        AppHost.returnResult(screen, login);
        AppHost.settle(800);
        return screen;
    }

    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // findViewById returns null for an id not on this screen, and the click then throws.
        v.performClick();
        AppHost.settle(800);
    }

    /** Waits until a toast shows, and returns its text. */
    static String awaitToast() {
        // Returns at once if an older toast is still recorded, which is why callers clear toasts
        // before the action.
        AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitFinish(Activity a) {
        AppHost.waitUntil(a::isFinishing, 8000);
    }

    static String string(int id, Object... args) {
        return AppHost.app().getString(id, args);
    }
}
