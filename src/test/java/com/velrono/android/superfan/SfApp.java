package com.velrono.android.superfan;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.Const;
import com.velrono.android.util.Utils;
import com.velrono.stub.server.State;

import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The super-rebate tests' way through the app: start it, follow its links, tap as a user does. */
final class SfApp {

    static final String NATIVE = "ifanli://m.velrono.com/app/show/native?";
    /** The demo account of the backend replacement. */
    static final String DEMO_UID = "10086";

    private SfApp() {
    }

    /** Puts the backend's clock at today's hh:mm in the slots' zone; the app takes the time from it as it starts. */
    static void serverAt(int hour, int minute) {
        State state = AppHost.backend().state();
        ZonedDateTime now = Instant.ofEpochMilli(state.now()).atZone(ZoneId.of("Asia/Shanghai"));
        ZonedDateTime at = now.withHour(hour).withMinute(minute).withSecond(0).withNano(0);
        state.shiftClock(at.toInstant().toEpochMilli() - state.now());
    }

    /** Today's hh:mm in the slots' zone on the backend's clock, in seconds. */
    static long serverTime(int hour, int minute) {
        ZonedDateTime now = Instant.ofEpochMilli(AppHost.backend().state().now()).atZone(ZoneId.of("Asia/Shanghai"));
        return now.withHour(hour).withMinute(minute).withSecond(0).withNano(0).toEpochSecond();
    }

    static Activity start() {
        return StartApp.run(false);
    }

    /** Opens a native link from a screen as the app does; returns the screen it leads to. */
    static <T extends Activity> T open(Activity from, String query) {
        Utils.openVelronoScheme(from, NATIVE + query);
        return follow();
    }

    /** Starts the screen the app asked for last, going through the link bridge, and lets it load. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow() {
        Activity next = AppHost.followStartedActivity();
        if (next instanceof CustomUrlBridgeActivity) {
            next = AppHost.followStartedActivity();
        }
        settle();
        return (T) next;
    }

    /** Lets timers fall due and requests come back for a while. */
    static void settle() {
        for (int i = 0; i < 25; i++) {
            step();
        }
    }

    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    private static void step() {
        AppHost.runStartedServices();
        AppHost.advance(100);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The login screen a tap has just asked for (startActivityForResult): the demo user logs in
     * there and its result goes back to the screen that asked.
     */
    static void loginFor(Activity caller) {
        Intent asked = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
        LoginActivity login = AppHost.followStartedActivity();
        ((EditText) login.findViewById(R.id.login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        tap(login.findViewById(R.id.btn_login));
        until(login::isFinishing);
        shadowOf(caller).receiveResult(forResult.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
    }

    /** Logs the demo user in through the app's login screen. */
    static void login(Activity from) {
        LoginActivity login = open(from, "name=login");
        ((EditText) login.findViewById(R.id.login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        tap(login.findViewById(R.id.btn_login));
        until(Utils::isUserOAuthValid);
        settle();
        assertEquals(DEMO_UID, String.valueOf(VelronoApplication.userAuthdata.id));
    }

    /** Starts what the system starts for an intent from outside the app (a notification tap): the activity that resolves it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startFromSystem(Intent intent) {
        android.content.pm.ResolveInfo info = AppHost.app().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("nothing opens " + intent);
        }
        Intent resolved = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        try {
            Activity first = AppHost.launch((Class<Activity>) Class.forName(info.activityInfo.name), resolved);
            if (first instanceof CustomUrlBridgeActivity) {
                first = AppHost.followStartedActivity();
            }
            settle();
            return (T) first;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app has asked for, without starting it. */
    static Intent nextStarted() {
        return shadowOf(AppHost.app()).peekNextStartedActivity();
    }

    /** Drops the screen the app asked for last, as a user who backs out of it. */
    static void nextStartedTaken() {
        shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /** The super-rebate reminder alarm the app has scheduled (there must be one). */
    static ShadowAlarmManager.ScheduledAlarm superfanAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (Const.ACTION_ALARM_SF_SHOW.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                if (found != null) {
                    throw new AssertionError("more than one reminder alarm");
                }
                found = alarm;
            }
        }
        if (found == null) {
            throw new AssertionError("no reminder alarm");
        }
        return found;
    }

    // ---- taps

    /** Taps the view that shows the text in the part of the screen with the id (0: anywhere). */
    static void tap(Activity activity, int within, String text) {
        View root = within == 0 ? activity.getWindow().getDecorView() : activity.findViewById(within);
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + AppHost.texts(activity));
        }
        tap(view);
    }

    static void tap(Activity activity, String text) {
        tap(activity, 0, text);
    }

    /** Taps a view: the tap goes to it or to the row or card around it that takes taps. */
    static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible view with the id (of several, the one in the part of the screen shown). */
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

    /** A finger down and up on a view, delivered as the window does (the up only if the down was taken). */
    static void touch(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        if (view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0))) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list by its adapter position. */
    static void tapRow(ListView list, int position) {
        View row = showRow(list, position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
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

    // ---- lists

    /** The texts of each row of a list, as its adapter draws them (rows off screen included). */
    static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            View row;
            try {
                row = adapter.getView(i, null, (ViewGroup) list);
            } catch (IllegalStateException e) {
                // A row whose view only exists once (a header): take it from the screen.
                row = i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition()
                        ? list.getChildAt(i - list.getFirstVisiblePosition()) : null;
            }
            if (row != null) {
                texts(row, texts);
            }
            out.add(texts);
        }
        return out;
    }

    /** Every text of a list's rows, in order. */
    static List<String> listTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) {
            out.addAll(row);
        }
        return out;
    }

    /** Brings a row of the list on screen and returns its view. */
    static View showRow(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " is not shown");
        }
        return row;
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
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
                texts(group.getChildAt(i), out);
            }
        }
    }
}
