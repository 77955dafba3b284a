/*
 * Test harness that plays the Android system's part in Robolectric tests. backend starts the stub
 * server once and routes HTTP through it as a proxy. launch builds activities to the resumed,
 * focused state and records their controllers, so leave can later pause, stop and destroy them.
 * reached and follow walk the record of started intents through the link bridge and, on a cold
 * start, through the home screen. Time is driven through the main looper: waitUntil only runs what
 * is already due, while settle also moves the clock and sleeps so replies arriving on other
 * threads get handled. The view helpers search window trees for visible text or ids.
 */
package com.velrono.android;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.stub.server.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does for the tests what the Android system does for the app: runs the backend replacement and
 * points the JVM's HTTP proxy at it, creates the services the app starts, starts the activities it
 * asks for, and runs the main looper while the app's background work finishes.
 */
public final class AppHost {

    /** The demo account the backend replacement keeps. */
    public static final String DEMO_USER = "demo";
    /**
     * The password the login helpers type for DEMO_USER.
     */
    public static final String DEMO_PASSWORD = "123456";

    /**
     * Shared by every test in the JVM; it is null until backend() first runs.
     */
    private static Server server;

    private AppHost() {
    }

    /** Starts the backend replacement once per JVM and sends the app's HTTP to it. */
    public static Server backend() {
        if (server == null) {
            // The server is started with 0; the port it then reports is the one the proxy
            // properties point at.
            server = Server.start(0);
            // JVM-wide proxy properties send the app's plain HTTP connections to the local server.
            // An empty nonProxyHosts means even local hosts go through the proxy.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("http.nonProxyHosts", "");
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates and starts every service the app has asked to start so far, as the system would. */
    public static List<Service> runStartedServices() {
        List<Service> started = new ArrayList<>();
        ShadowApplication shadow = shadowOf(app());
        Intent intent;
        // Each intent is taken off the record, so every request starts one service. A service
        // started during another's onStartCommand is picked up by this same loop.
        while ((intent = shadow.getNextStartedService()) != null) {
            started.add(startService(intent));
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Service startService(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            // Creates the service and delivers one start command with flags 0 and start id 1.
            return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            // A class name that does not load fails the test.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app asked for last, as the system would, and returns it resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T followStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            // The intent's component names the class; launch passes the intent on, so the activity
            // sees it as getIntent().
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result a finished activity set back to the activity that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        // receiveResult matches the finished activity's own intent against the caller's pending
        // requests to find the request code. The following idle then runs what onActivityResult
        // posted.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible. The controller is kept so
        // that leave() can drive the rest of the life cycle.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // A shown window gets the input focus, as on a phone.
        controller.setup().windowFocusChanged(true);
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Controllers of launched activities that have not been left yet, keyed by the activity
     * instance. The map is static, so it lives as long as the JVM.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * The user has moved on from the screen: it is paused and stopped, and destroyed when it has
     * finished, as the system does with the screen left behind.
     */
    public static void leave(Activity activity) {
        // An activity that was not launched here, or that was already left, is ignored.
        ActivityController<?> controller = controllers.remove(activity);
        if (controller == null) {
            return;
        }
        controller.pause().stop();
        // A screen that called finish() is also destroyed; any other screen stays stopped.
        if (activity.isFinishing()) {
            controller.destroy();
        }
        // Idling runs whatever the life-cycle callbacks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a link of the app's scheme as a browser or a notification does: a VIEW intent. */
    public static CustomUrlBridgeActivity openLink(String uri) {
        // The explicit class name sends the intent to the bridge without resolving the scheme
        // through the manifest.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setClassName(app(), CustomUrlBridgeActivity.class.getName());
        return launch(CustomUrlBridgeActivity.class, intent);
    }

    /** Opens an app link from a screen as the app does (Utils.openVelronoScheme); returns the screen it leads to (see follow). */
    public static <T extends Activity> T open(Context from, String link) {
        // The app only records the intent it starts; follow() then launches it.
        Utils.openVelronoScheme(from, link);
        return follow();
    }

    /**
     * The screen the app asked for last: when that is the link bridge, the bridge is started as
     * the system would and the screen it opens is taken instead (a link opened while the app is not
     * running goes through the home first, which opens it). The screen itself is not started.
     */
    @SuppressWarnings("unchecked")
    public static Intent reached() {
        // Each pass launches the bridge with its intent and lets 100 ms of app time run, so the
        // bridge can start the next screen. mainFlag is read before the bridge runs, so it
        // reflects the state the link arrived in. If the app was not running and the bridge went
        // to the main tab with data, that tab is launched too, and the screen it opens is taken
        // instead.
        Intent intent = nextStarted();
        // The loop continues while the intent taken still names the bridge, so a bridge that opens
        // another link is followed as well.
        while (intent != null && CustomUrlBridgeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            boolean appRunning = VelronoApplication.mainFlag;
            launch(CustomUrlBridgeActivity.class, intent);
            settle(100);
            intent = nextStarted();
            Class<?> home = VelronoApplication.mIGetActivityClass.getMainTabActivity();
            if (!appRunning && intent != null && intent.getData() != null
                    && home.getName().equals(intent.getComponent().getClassName())) {
                launch((Class<? extends Activity>) home, intent);
                settle(100);
                intent = nextStarted();
            }
        }
        // If nothing was started after the bridge, or nothing was started at all, the test fails.
        if (intent == null) {
            throw new AssertionError("no screen was opened");
        }
        return intent;
    }

    /** Starts the screen reached (see reached()), as the system would, and returns it resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        Intent intent = reached();
        try {
            // The screen gets the intent the app built, so it reads the same extras and data.
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app asked for, taken from the record, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next screen the app asked for, left in the record, or null. */
    public static Intent peekStarted() {
        return shadowOf(app()).peekNextStartedActivity();
    }

    /** Forgets the screens asked for so far. */
    public static void clearStarted() {
        // Drains the record; the loop body is empty because nextStarted removes each intent it
        // returns.
        while (nextStarted() != null) {
            // dropped
        }
    }

    /** Types the name and password into the login screen and taps its login button. */
    public static void logIn(Activity login, String name, String password) {
        // Fields are looked up by id among visible views only.
        type(login, R.id.login_username, name);
        type(login, R.id.login_password, password);
        click(login.findViewById(R.id.btn_login));
    }

    /** Logs the backend's demo user in on the login screen and waits until the screen closes. */
    public static void logInAsDemo(Activity login) {
        assertEquals(LoginActivity.class, login.getClass());
        logIn(login, DEMO_USER, DEMO_PASSWORD);
        // The screen finishing marks success. If it has not finished within 10 s of real time,
        // waitUntil throws an AssertionError.
        waitUntil(login::isFinishing, 10000);
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        // The timeout counts real time, and the looper's clock is not moved. Only tasks already
        // due run, along with callbacks that background threads post in the meantime. An interrupt
        // ends the wait early with the condition unmet and the interrupt flag restored.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(Activity screen, String text) {
        try {
            waitUntil(() -> texts(screen).contains(text), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(screen));
        }
    }

    /** Moves the app's clock on, running what falls due. */
    public static void advance(long millis) {
        // idleFor moves the clock forward and runs every task falling due in between, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the app work for about the given time on its clock: its timers fall due and, as each
     * 100 ms of its clock take 50 ms of real time, its requests are answered.
     */
    public static void settle(long millis) {
        // There is one step per 100 ms, rounded up. For example, settle(250) takes three steps,
        // which is 300 ms of app time and about 150 ms of real time.
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    /** Lets the app work as settle() does until the condition holds (at most timeoutMillis of real time). */
    public static void settleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before each step, so an already-true condition costs no time.
        // The timeout counts real time only.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
    }

    private static void step() {
        // Background requests are answered in real time, so the 50 ms sleep gives them time to
        // post their results before the next advance runs them.
        advance(100);
        sleep(50);
    }

    /** Lets real time pass (the app's clock stands). */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Types the text into the shown field of that id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) shown(activity.getWindow().getDecorView(), id)).setText(text);
    }

    /**
     * Taps the text as a finger would: the touch goes to the nearest clickable view that holds the
     * text (the text itself, or a row or tile around it).
     */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text shown in that part of the screen (see click(Activity, String)). */
    public static void click(View within, String text) {
        // The search is depth-first from the given root and returns the first visible match, so
        // among repeated texts the one earliest in layout order is tapped.
        View view = find(within, text);
        if (view == null) {
            // The failure message lists the texts that were visible.
            throw new AssertionError("no view shows " + text + " in " + texts(within));
        }
        click(view);
    }

    /** Taps the view: the touch goes to it or to the nearest clickable view around it. */
    public static void click(View view) {
        // A touch on a view that takes no clicks goes to the clickable view around it, or is the
        // tap on an item of the list that holds it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            // The walk up stops at the first clickable ancestor. A view that is a direct child of
            // an AdapterView becomes an item click at its position instead, because the list, not
            // the row, dispatches item clicks.
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            view = parent;
        }
        // This point is reached when the view or one of its ancestors is clickable, or when the
        // walk hit the root.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view (in layout order) that shows the text, or null. */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the whole trimmed text, so a partial string is not found. An invisible
        // ancestor hides its whole subtree.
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

    /** The first visible view of the type (in layout order), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A matching ViewGroup is returned before its children are searched, so the outermost
        // match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view with the id (a list may hold hidden ones of the same id), or null. */
    public static View shown(View view, int id) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Hidden views and everything under them are skipped, so among several views with one id
        // the first visible one is returned.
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

    /** Scrolls a list to its last row, as a user's swipe to the bottom does. */
    public static void scrollToEnd(AbsListView list) {
        scrollTo(list, list.getAdapter().getCount() - 1);
    }

    /** Scrolls a list to the row at position, as a user's swipe does. */
    public static void scrollTo(AbsListView list, int position) {
        list.setSelection(position);
        // An explicit measure and layout at 480 by 800 px makes the list build the rows around the
        // new position at once. The 100 ms advance then runs what the scroll posted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        advance(100);
    }

    /** Drags a finger 400 px down the view from near its top and lets go, as a pull-down to refresh. */
    public static void pullDown(View view) {
        // Events use the current uptime as their down time. A move comes every 20 ms and 50 px, so
        // the finger goes from y 50 to y 450 at x 240 over 200 ms.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 50, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 240, 50 + 50 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 240, 450, 0));
        // The view scrolls back frame by frame, posting its next frame at once; the clock moves
        // one frame per task, as a screen's frames do.
        for (int frame = 0; frame < 60; frame++) {
            // Sixty frames of 16 ms give the view nearly one second of app time to finish
            // scrolling back.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The texts an activity shows: every visible TextView in its window, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews in the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The texts shown in every window on screen (activities, popups, dialogs). */
    public static List<String> windowTexts() {
        List<String> out = new ArrayList<>();
        // WindowManagerGlobal holds every root view added to the window manager, so dialogs and
        // popups outside the activity's tree are read as well.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            collect(wm.getRootView(name), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Invisible or gone views are skipped together with their children; blank texts are left
        // out and the rest are trimmed.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
