/*
 * Drives the flash-sale list at a fixed server noon, signs in, and sets reminder clocks on two
 * products of the 14:00 slot. It then fires their scheduled alarms by hand and checks the
 * notifications, the reminders screen they open and the backend's subscription record. State flows
 * one way through the single test. A clock set with the row button must exist in ClockManager
 * before its alarm is read back. The first product's alarm is captured early and sent again after
 * its clock is unset, to show that an alarm already scheduled posts nothing once its clock is
 * gone.
 */
package com.velrono.android.superfan;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.SuperfanRemindActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.ClockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminder clocks on two products: set through ClockManager each schedules its alarm and files the
 * product in the user's reminder list, each alarm makes PushShowReceiver post its own notification
 * that opens the reminders, and unsetting one silences it and leaves the other listed.
 * One test: the managers keep the first Application of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperfanReminderAlarmTest {

    @Test
    public void aClockRingsAsANotificationOpeningTheRemindersAndUnsettingItSilencesIt() throws Exception {
        // Noon on the server puts the 14:00 slot two hours ahead, so its reminder time of 13:55
        // still lies in the future.
        SfApp.serverAt(12, 0);
        Activity main = StartApp.run(false);
        SuperFanActivity superFan = SfApp.open(main, "name=sfmain");
        ListView list = (ListView) superFan.findViewById(R.id.listview);
        // Selecting the 14:00 tab loads that slot's products into list; settle gives the load time
        // to finish before any row is read.
        AppHost.click(superFan, "14:00");
        AppHost.settle(2500);

        // Not logged in: the clock asks for login first and sets nothing.
        AppHost.click(AppHost.find(SfApp.showRow(list, 1), "提醒我"));
        // peekStarted only looks at the start; nextStarted then consumes the login intent so later
        // started-activity checks do not see it.
        assertEquals(LoginActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
        AppHost.nextStarted();

        SfApp.login(superFan);
        // Position 1 is read as the slot's first product, and the id check pins it to 10002 so the
        // later text assertions are about the right row.
        SuperfanProductBean product = (SuperfanProductBean) list.getItemAtPosition(1);
        assertEquals("10002", product.getProductId());
        AppHost.click(AppHost.find(SfApp.showRow(list, 1), "提醒我"));
        AppHost.settle(2500);
        // Comparing the row's full text list in order catches any other label change besides the
        // button switching to 取消提醒.
        assertEquals(Arrays.asList("分享", "取消提醒", "开抢提醒", "【青禾衣坊】青禾衣坊 棉麻宽松连衣裙"), rowTexts(list, 1));
        assertNotNull(ClockManager.VelronoClock.queryPidClock(product));
        ShadowAlarmManager.ScheduledAlarm alarm = SfApp.superfanAlarm();
        // Five minutes before 14:00, moved onto the device's clock.
        long ring = SfApp.serverTime(14, 0) - 300 - VelronoApplication.serverNativeTimeDiff;
        // triggerAtTime is in milliseconds while ring is in seconds. Example: with
        // serverNativeTimeDiff 30, ring falls 30 seconds before the device clock reads 13:55,
        // which is 13:55 on the server.
        assertEquals(ring * 1000, alarm.triggerAtTime);

        // A second product of the slot, of another brand: its own alarm and record.
        int other = 2;
        // Walks forward from position 2 to the first product whose brand id differs, so the second
        // clock is set on another brand.
        while (((SuperfanProductBean) list.getItemAtPosition(other)).getBrandId() == product.getBrandId()) {
            other++;
        }
        SuperfanProductBean second = (SuperfanProductBean) list.getItemAtPosition(other);
        AppHost.click(AppHost.find(SfApp.showRow(list, other), "提醒我"));
        AppHost.settle(2500);
        // Two entries mean the second clock scheduled an alarm of its own instead of replacing the
        // first.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = SfApp.superfanAlarms();
        assertEquals(2, alarms.size());

        // Both alarms ring: PushShowReceiver posts each reminder as its own notification.
        for (ShadowAlarmManager.ScheduledAlarm ringing : alarms) {
            // send() fires each PendingIntent as the alarm manager would at trigger time; settle
            // lets the receiver post before the next alarm fires.
            ringing.operation.send();
            AppHost.settle(2500);
        }
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(2, shown.size());
        // The assertions expect notifications in the order the alarms were sent, with the 10002
        // clock's text first.
        assertEquals("青禾衣坊的青禾衣坊 棉麻宽松连衣裙还有5分钟开抢，快去看看吧", String.valueOf(shown.get(0).tickerText));
        assertEquals(second.getBrandName() + "的" + second.getProductName() + "还有5分钟开抢，快去看看吧", String.valueOf(shown.get(1).tickerText));
        // getSavedIntent returns the Intent wrapped in the notification's PendingIntent; its data
        // is the native reminder link.
        Intent tap = shadowOf(shown.get(1).contentIntent).getSavedIntent();
        assertEquals(SfApp.NATIVE + "name=reminder", String.valueOf(tap.getData()));
        SuperfanRemindActivity reminders = SfApp.startFromSystem(tap);
        assertTrue(AppHost.texts(reminders).contains("我的提醒"));
        // The reminder list holds both products, by the user's clocks on the backend.
        String listed = reminderTexts(reminders);
        assertTrue(listed, listed.contains("青禾衣坊 棉麻宽松连衣裙") && listed.contains(second.getProductName()));

        // Unset: the clock and its record go; the alarm that still rings posts nothing.
        nm.cancelAll();
        AppHost.click(AppHost.find(SfApp.showRow(list, 1), "取消提醒"));
        AppHost.settle(2500);
        // The row's button falls back to 提醒我 once the clock is unset.
        assertEquals(Arrays.asList("分享", "提醒我", "开抢提醒", "【青禾衣坊】青禾衣坊 棉麻宽松连衣裙"), rowTexts(list, 1));
        assertNull(ClockManager.VelronoClock.queryPidClock(product));
        // Comparing the key set as a list pins both the count and the id: only the second
        // product's subscription is left.
        assertEquals(Arrays.asList(second.getProductId()), new java.util.ArrayList<>(AppHost.backend().state().subs(SfApp.DEMO_UID).products.keySet()));
        // alarm belongs to the first product and was captured before the second clock was set; it
        // is still sent after the unset.
        alarm.operation.send();
        AppHost.settle(2500);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // The same tap intent reopens the reminders screen, which must now leave out the unset
        // product.
        listed = reminderTexts(SfApp.startFromSystem(tap));
        assertTrue(listed, !listed.contains("青禾衣坊 棉麻宽松连衣裙") && listed.contains(second.getProductName()));
    }

    /** The names of the products the reminder list holds (its rows show each one's picture and shop). */
    private static String reminderTexts(SuperfanRemindActivity reminders) {
        ListView list = (ListView) reminders.findViewById(R.id.fragment_superfan_remind_listview);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows that are not SuperfanProductBean are skipped, so only product names count;
            // toString gives a bracketed list used both for the contains checks and as the failure
            // message.
            if (list.getItemAtPosition(i) instanceof SuperfanProductBean) {
                names.add(((SuperfanProductBean) list.getItemAtPosition(i)).getProductName());
            }
        }
        return names.toString();
    }

    /**
     * Returns the visible texts of the row view the list shows at position, in the order
     * AppHost.texts reports them.
     */
    private static List<String> rowTexts(ListView list, int position) {
        return AppHost.texts(SfApp.showRow(list, position));
    }
}
