package com.velrono.android.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velrono.android.AppHost;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.lib.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the bridge, the web pages and the 9.9 screens do as the user. */
public final class WebHost {

    private WebHost() {
    }

    /** Lets a screen's requests be answered and its timers run for about the given time. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            AppHost.advance(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets time pass (timers fall due, requests are answered) until the condition holds. */
    public static void waitFor(java.util.function.BooleanSupplier condition, long millis) {
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t > millis) {
                throw new AssertionError("timed out waiting");
            }
            settle(100);
        }
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(Activity screen, String text) {
        try {
            AppHost.waitUntil(() -> AppHost.texts(screen).contains(text), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + AppHost.texts(screen));
        }
    }

    /** Signs in on the login screen as the demo user and waits until it closes. */
    public static void signIn(Activity login) {
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppHost.waitUntil(login::isFinishing, 10000);
    }

    /** The login screen's answer handed back to the screen that asked for it. */
    public static void returnResult(Activity login, Activity caller) {
        Intent started;
        do {
            started = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (!LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        shadowOf(caller).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Scrolls the list to the item that shows the text and taps it. */
    public static void tapItem(AdapterView<?> list, String text) {
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            if (shows(item, text)) {
                list.performItemClick(item, i, adapter.getItemId(i));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page view of a browser screen. */
    public static WebView webView(Activity screen) {
        WebView web = find(screen.getWindow().getDecorView());
        if (web == null) {
            throw new AssertionError("no web view in " + screen.getClass().getSimpleName());
        }
        return web;
    }

    /** The page view of one pane of a browser screen. */
    public static WebView webView(Activity screen, android.support.v4.app.Fragment pane) {
        WebView web = find(pane.getView());
        if (web == null) {
            throw new AssertionError("no web view in " + pane.getClass().getSimpleName());
        }
        return web;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activities started since the last call, dropping them from the record. */
    public static Intent nextStarted() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /** The activity started last, left in the record. */
    public static Intent peekStarted() {
        return shadowOf(AppHost.app()).peekNextStartedActivity();
    }

    public static void clearStarted() {
        while (nextStarted() != null) {
            // drop
        }
    }
}
