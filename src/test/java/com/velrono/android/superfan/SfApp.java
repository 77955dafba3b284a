/*
 * Gathers the steps the super-rebate tests share: setting the backend's clock before the app
 * starts, opening native links and following the screens they start, logging in, and reading
 * dialogs, alarms and list rows. It also presses the custom-drawn state button of a product row.
 * Most steps end by settling AppHost, so a new screen has loaded its data before the test reads
 * it. Every list helper goes through showRow, which scrolls a row into view and lays the list out
 * so the row's child view exists. The state-button helpers read private fields of
 * SuperfanProductStateView by reflection, so renaming those fields breaks them.
 */
package com.velrono.android.superfan;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.application.VelronoApplication;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The super-rebate tests' way through the app: its links, the backend's clock, its lists and the state button of a product row. */
final class SfApp {

    /**
     * This is the prefix of every native link; open appends a query such as "name=sfmain" to it.
     */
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
        // The backend's current time is viewed in the Asia/Shanghai zone, so hour and minute are
        // that zone's time of day on the backend's current date.
        ZonedDateTime now = Instant.ofEpochMilli(state.now()).atZone(ZoneId.of("Asia/Shanghai"));
        ZonedDateTime at = now.withHour(hour).withMinute(minute).withSecond(0).withNano(0);
        // The difference is passed to shiftClock rather than an absolute time. For example, with
        // the backend at 09:30 serverAt(12, 0) passes +2.5 hours in millis, and with the backend
        // at 15:00 the shift is negative.
        state.shiftClock(at.toInstant().toEpochMilli() - state.now());
    }

    /** Today's hh:mm in the slots' zone on the backend's clock, in seconds. */
    static long serverTime(int hour, int minute) {
        ZonedDateTime now = Instant.ofEpochMilli(AppHost.backend().state().now()).atZone(ZoneId.of("Asia/Shanghai"));
        // This uses the same day and zone as serverAt but returns epoch seconds, the value the
        // tests put into a user's reminder map on the backend.
        return now.withHour(hour).withMinute(minute).withSecond(0).withNano(0).toEpochSecond();
    }

    /** Opens a native link from a screen as the app does; returns the screen it leads to. */
    static <T extends Activity> T open(Activity from, String query) {
        T screen = AppHost.open(from, NATIVE + query);
        // The settle gives the new screen time to load before the caller reads it.
        AppHost.settle(2500);
        return screen;
    }

    /** Starts the screen the app asked for last, going through the link bridge, and lets it load. */
    static <T extends Activity> T follow() {
        T screen = AppHost.follow();
        AppHost.settle(2500);
        return screen;
    }

    /**
     * The login screen a tap has just asked for (startActivityForResult): the demo user logs in
     * there and its result goes back to the screen that asked.
     */
    static void loginFor(Activity caller) {
        // The login activity is taken from the start the last tap requested, so this must be
        // called right after that tap.
        Activity login = AppHost.followStartedActivity();
        AppHost.logInAsDemo(login);
        // This hands the login's result back to the caller as the system does for
        // startActivityForResult; without it the caller would not receive the result.
        AppHost.returnResult(caller, login);
        AppHost.settle(2500);
    }

    /** Logs the demo user in through the app's login screen. */
    static void login(Activity from) {
        LoginActivity login = open(from, "name=login");
        AppHost.logIn(login, AppHost.DEMO_USER, AppHost.DEMO_PASSWORD);
        // The wait lasts until Utils.isUserOAuthValid holds, and the extra settle then lets the
        // screens react before the user id is checked.
        AppHost.settleUntil(Utils::isUserOAuthValid, 10000);
        AppHost.settle(2500);
        // The logged-in id must be the demo account, because the reminder tests seed subscriptions
        // under DEMO_UID on the backend.
        assertEquals(DEMO_UID, String.valueOf(VelronoApplication.userAuthdata.id));
    }

    /** Starts what the system starts for an intent from outside the app (a notification tap): the activity that resolves it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startFromSystem(Intent intent) {
        // The intent is resolved through the package manager as the system would, so the activity
        // started is the one declared to handle it.
        android.content.pm.ResolveInfo info = AppHost.app().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("nothing opens " + intent);
        }
        // The intent is copied with the resolved component set; its action, data and extras stay
        // as they were.
        Intent resolved = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        try {
            Activity first = AppHost.launch((Class<Activity>) Class.forName(info.activityInfo.name), resolved);
            // A link bridge only forwards to another screen, so the screen it starts next is
            // followed and returned instead.
            if (first instanceof CustomUrlBridgeActivity) {
                first = AppHost.follow();
            }
            AppHost.settle(2500);
            return (T) first;
        } catch (ClassNotFoundException e) {
            // A resolved class name that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** The items of the list dialog shown last. */
    static List<String> dialogItems() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest dialog is checked, and a dismissed one counts as no dialog shown.
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is shown");
        }
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    /** The super-rebate reminder alarm the app has scheduled (there must be one). */
    static ShadowAlarmManager.ScheduledAlarm superfanAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> found = superfanAlarms();
        // Exactly one alarm is required, so both zero alarms and a duplicate fail.
        assertEquals("reminder alarms", 1, found.size());
        return found.get(0);
    }

    /** The super-rebate reminder alarms the app has scheduled. */
    static List<ShadowAlarmManager.ScheduledAlarm> superfanAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are told apart by the action of the intent saved in their PendingIntent;
            // alarms with other actions are ignored.
            if (Const.ACTION_ALARM_SF_SHOW.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found.add(alarm);
            }
        }
        return found;
    }

    // ---- taps

    /** A finger down and up on a view, delivered as the window does (the up only if the down was taken). */
    static void touch(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        // The point (2, 2) lies just inside the view's top-left corner. The up is sent only if the
        // down was consumed, as a window drops the rest of a gesture whose down no view took.
        if (view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0))) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
        }
        // Idling the main looper runs the work the touch posted, such as the click the view
        // performs after the up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger swiping a row of the list to the left, as the window delivers it to the list. */
    static void swipeLeft(ListView list, int position) {
        View row = showRow(list, position);
        // The swipe starts 20 pixels inside the list's right edge at the row's vertical middle.
        // Six moves of 40 pixels, 16 ms apart, followed by the up at x - 240 after 120 ms, make a
        // 240-pixel left swipe.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x - 240, y, 0));
        AppHost.settle(2500);
    }

    /** Taps a row of a list by its adapter position. */
    static void tapRow(ListView list, int position) {
        View row = showRow(list, position);
        // performItemClick reaches the list's item-click listener directly instead of through a
        // touch, then the main looper is idled so posted work runs.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- lists

    /** The texts of each row of a list, as the user sees them scrolling through it. */
    static List<List<String>> rows(AdapterView<?> list) {
        // Although the parameter is typed AdapterView, it is cast to ListView below, so any other
        // adapter view fails with a ClassCastException.
        List<List<String>> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each position is scrolled into view before its texts are read, so rows that start
            // off screen are included.
            out.add(AppHost.texts(showRow((ListView) list, i)));
        }
        // After reading, the list is scrolled back to the top so later lookups by child index
        // start from row 0; an empty adapter skips this and yields an empty list.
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
        // setSelection only requests a layout, so the list is measured and laid out at its current
        // size, then the looper is idled, to build the row's child view right away.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible position; for example, row 5 with row 3
        // first on screen is child 2. A row still off screen gives null and fails.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " is not shown");
        }
        return row;
    }

    // ---- the state button a product row draws (SuperfanProductStateView)

    /** The text the row's state button draws. */
    static String buttonText(View row) {
        try {
            // The label is read from the private field the view draws it from, because the button
            // is painted on the canvas rather than being a child view with text.
            java.lang.reflect.Field f = SuperfanProductStateView.class.getDeclaredField("mButtonText");
            f.setAccessible(true);
            return (String) f.get(AppHost.find(row, SuperfanProductStateView.class));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the state button where it is drawn. */
    static void pressButton(View row) {
        SuperfanProductStateView view = AppHost.find(row, SuperfanProductStateView.class);
        // The view is drawn once into a throwaway bitmap before its button rectangle is read; the
        // size is at least 1x1 because createBitmap rejects zero sizes.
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
        // The down and the up both land on the rectangle's centre, in the view's own coordinates.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
        AppHost.settle(2500);
    }
}
