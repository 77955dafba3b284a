package com.velrono.android.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;


/** What the account tests do as a user: open links, type, tap, wait for answers. */
final class Screens {

    static final String LINK = "ifanli://m.velrono.com/app/show/native?name=";

    private Screens() {
    }

    /** Lets timers fall due and requests be answered for a moment. */
    static void settle() {
        for (int i = 0; i < 8; i++) {
            AppHost.advance(100);
            sleep(40);
        }
    }

    /**
     * Opens a link as the app does (Utils.openUrl) and follows it through the bridge; returns the
     * screen it opens (which may in turn have started the login gate).
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, String link) {
        Utils.openUrl(from, link);
        Activity screen;
        do {
            screen = AppHost.followStartedActivity();
            settle();
        } while (screen instanceof CustomUrlBridgeActivity);
        return (T) screen;
    }

    /** Waits until the app starts a screen of this type, and starts it as the system would. */
    static <T extends Activity> T awaitStarted(Class<T> type) {
        AppHost.waitUntil(() -> {
            Intent next = shadowOf(AppHost.app()).peekNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName());
        }, 8000);
        return AppHost.followStartedActivity();
    }

    /** Types a name and password into the login screen and taps its login button. */
    static void logIn(Activity login, String name, String pwd) {
        type(login, R.id.login_username, name);
        type(login, R.id.login_password, pwd);
        tap(login, R.id.btn_login);
    }

    /**
     * Opens a link to a screen behind the login gate, logs in as the demo user on the login
     * screen the gate opens, and hands the login's result back to the screen.
     */
    static <T extends Activity> T openAsDemo(Activity from, String link) {
        T screen = open(from, link);
        Activity login = AppHost.followStartedActivity();
        logIn(login, "demo", "123456");
        awaitFinish(login);
        AppHost.returnResult(screen, login);
        settle();
        return screen;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        settle();
    }

    /** Waits until a toast shows, and returns its text. */
    static String awaitToast() {
        AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
        return ShadowToast.getTextOfLatestToast();
    }

    static void awaitFinish(Activity a) {
        AppHost.waitUntil(a::isFinishing, 8000);
    }

    static String string(int id, Object... args) {
        return AppHost.app().getString(id, args);
    }

    /** Scrolls a list to its end, as a user would to reach its last rows. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        AppHost.advance(100);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
