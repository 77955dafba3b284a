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
import com.velrono.android.view.SuperfanProductStateView;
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
    /** The targets the share dialog offers for a super-rebate product. */
    static final List<String> SHARE_TARGETS = java.util.Arrays.asList("新浪微博", "微信好友", "微信朋友圈", "QQ空间", "腾讯微博", "复制链接");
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

    /** The items of the list dialog shown last. */
    static List<String> dialogItems() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is shown");
        }
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        return items;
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

    /** A finger swiping a row of the list to the left, as the window delivers it to the list. */
    static void swipeLeft(ListView list, int position) {
        View row = showRow(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x - 240, y, 0));
        settle();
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

    /** The texts of each row of a list, as the user sees them scrolling through it. */
    static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(showRow((ListView) list, i), texts);
            out.add(texts);
        }
        if (adapter.getCount() > 0) {
            showRow((ListView) list, 0);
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

    // ---- the state button a product row draws (SuperfanProductStateView)

    static SuperfanProductStateView stateView(View row) {
        if (row instanceof SuperfanProductStateView) {
            return (SuperfanProductStateView) row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                SuperfanProductStateView found = stateView(((ViewGroup) row).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text the row's state button draws. */
    static String buttonText(View row) {
        try {
            java.lang.reflect.Field f = SuperfanProductStateView.class.getDeclaredField("mButtonText");
            f.setAccessible(true);
            return (String) f.get(stateView(row));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the state button where it is drawn. */
    static void pressButton(View row) {
        SuperfanProductStateView view = stateView(row);
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        android.graphics.RectF button;
        try {
            java.lang.reflect.Field f = SuperfanProductStateView.class.getDeclaredField("mButtonRectF");
            f.setAccessible(true);
            button = (android.graphics.RectF) f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
        settle();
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
