/*
 * Helpers that stand in for user actions and look up views, searching the view tree through
 * AppHost.find. tapItem and both webView lookups throw an AssertionError naming what is missing
 * instead of returning null, so a test fails at the step that went wrong.
 */
package com.velrono.android.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.velrono.android.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the bridge, the web pages and the 9.9 screens do as the user. */
public final class WebHost {

    private WebHost() {
    }

    /** Scrolls the list to the item that shows the text and taps it. */
    public static void tapItem(AdapterView<?> list, String text) {
        // Item views are built from the adapter one by one rather than taken from the list's
        // children, so items that are not laid out are found too; the first item that shows the
        // text is tapped.
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            if (AppHost.find(item, text) != null) {
                list.performItemClick(item, i, adapter.getItemId(i));
                // Runs whatever the click posted to the main looper before returning.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item shows the text.
        throw new AssertionError("no item shows " + text);
    }

    /** The page view of a browser screen. */
    public static WebView webView(Activity screen) {
        // Throws instead of returning null, so the test fails here and names the screen.
        WebView web = AppHost.find(screen.getWindow().getDecorView(), WebView.class);
        if (web == null) {
            throw new AssertionError("no web view in " + screen.getClass().getSimpleName());
        }
        return web;
    }

    /** The page view of one pane of a browser screen. */
    public static WebView webView(Activity screen, android.support.v4.app.Fragment pane) {
        WebView web = AppHost.find(pane.getView(), WebView.class);
        if (web == null) {
            throw new AssertionError("no web view in " + pane.getClass().getSimpleName());
        }
        return web;
    }
}
