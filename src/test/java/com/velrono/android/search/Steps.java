/*
 * Drives search and shop screens the way a user would. shows polls the activity's visible texts
 * through AppHost until the text appears. tapRow finds the view showing a text, climbs its parents
 * to the row that sits directly inside an AdapterView, and clicks that row's adapter position.
 */
package com.velrono.android.search;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.velrono.android.AppHost;

/** What the search and shop tests do as a user: wait for a text, tap a row. */
final class Steps {

    private Steps() {
    }

    /** Waits until the screen shows the text. */
    static void shows(Activity activity, String text) {
        try {
            AppHost.settleUntil(() -> AppHost.texts(activity).contains(text), 15000);
        } catch (AssertionError e) {
            // The text is rethrown so the failure names what was awaited and lists every text the
            // screen shows at that moment.
            throw new AssertionError(text + " not shown in " + AppHost.texts(activity));
        }
    }

    /** Taps the row of a list (or grid) that shows the text, as a finger on that row does. */
    static void tapRow(Activity activity, String text) {
        View view = AppHost.find(activity.getWindow().getDecorView(), text);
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
}
