package com.velrono.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrono.android.AppHost;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.util.Utils;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the search and shop tests do as a user: wait, type, follow a link to its screen. */
final class Steps {

    private Steps() {
    }

    /** Lets the clock run and background requests finish until the condition holds. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            AppHost.advance(50);
            sleep(15);
        }
    }

    /** Lets the screen work for a while (timers, requests), whatever it shows. */
    static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            AppHost.advance(50);
            sleep(15);
        }
    }

    /** Waits until the screen shows the text. */
    static void shows(Activity activity, String text) {
        try {
            until(() -> AppHost.texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not shown in " + AppHost.texts(activity));
        }
    }

    static void type(Activity activity, int editId, String text) {
        ((EditText) shown(activity.getWindow().getDecorView(), editId)).setText(text);
    }

    /** The shown view of that id (a list may hold hidden ones of the same id). */
    static View shown(View view, int id) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts the screen the app asked for. A link passes through the scheme bridge, and while the
     * main tab is not running the bridge opens it first, which then hands the link on.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow() {
        Activity next = AppHost.followStartedActivity();
        while (next instanceof CustomUrlBridgeActivity
                || (next instanceof AbstractMainTabActivity && next.getIntent().getData() != null)) {
            settle(100);
            next = AppHost.followStartedActivity();
        }
        return (T) next;
    }

    /** Opens an app link (<scheme>://m.velrono.com/app/show/...) as the app does. */
    static <T extends Activity> T openLink(Context from, String link) {
        Utils.openVelronoScheme(from, link);
        return follow();
    }

    /** The component of the next activity the app asked for, or null. */
    static String nextStarted() {
        Intent intent = shadowOf(AppHost.app()).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the row of a list (or grid) that shows the text, as a finger on that row does. */
    static void tapRow(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + AppHost.texts(activity));
        }
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        AppHost.advance(0);
    }

    private static View find(View view, String text) {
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

    /** Scrolls a list to its last row, as a user's swipe to the bottom does. */
    static void scrollToBottom(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        list.setSelection(adapter.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        AppHost.advance(50);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
