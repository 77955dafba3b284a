/*
 * Starts the app in front and delivers three XG text messages through Phone.xgTextMessage, each a
 * JSON array holding one notify. The first, with pushType 1, must show as text in the app's
 * windows with no notification. The second carries an sid that the backend resolves; the
 * notification's content intent must carry the resolved link rather than the message's own, and a
 * shown log with code 1002 must follow for id 302. The third has a time ten minutes ahead,
 * formatted in GMT+8, and must first become an alarm at that second and then, once the alarm
 * fires, a notification.
 */
package com.velrono.android.background;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.util.VelronoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * XG text messages, delivered as the push service delivers them, become what each message says:
 * an in-app message while the app is in front, a notification, or an alarm that shows the
 * notification when it is due; a message with a short link opens what the link stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void textMessagesBecomeAnInAppMessageANotificationOrAnAlarm() {
        StartApp.run(false);

        // pushType 1 while the app is in front: shown in the app
        Phone.xgTextMessage("[{\"id\":\"301\",\"title\":\"限时返利\",\"content\":\"今晚8点开抢\",\"pushType\":1,"
                + "\"link\":\"ifanli://m.velrono.com/app/show/native?name=sfmain\"}]");
        // windowTexts collects the text of the app's open windows.
        assertTrue(AppHost.windowTexts().contains("限时返利"));
        assertTrue(AppHost.windowTexts().contains("今晚8点开抢"));
        assertTrue(shadowOf(Phone.notifications()).getAllNotifications().isEmpty());

        // a notification whose short link the backend resolves
        String sid = AppHost.backend().state().issueShortLink("ifanli://m.velrono.com/app/show/native?name=sfbrand&bid=101");
        Phone.xgTextMessage("[{\"id\":\"302\",\"title\":\"品牌上新\",\"content\":\"大牌低至1折\",\"pushType\":0,"
                + "\"sid\":\"" + sid + "\",\"link\":\"ifanli://m.velrono.com/app/show/native?name=main\"}]");
        AppHost.waitUntil(() -> Phone.notification("品牌上新") != null, 5000);
        Notification shown = Phone.notification("品牌上新");
        // The PendingIntent's saved intent carries the target under the targeturl extra.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("ifanli://m.velrono.com/app/show/native?name=sfbrand&bid=101",
                ((SuperfanActionBean) open.getSerializableExtra("targeturl")).getLink());
        AppHost.waitUntil(() -> loggedShown("302"), 5000);

        // a message with a time: an alarm, and the notification when it is due
        long at = VelronoUtils.getCurrentTimeMillis() + 10 * 60 * 1000L;
        SimpleDateFormat f = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss", Locale.US);
        // The time field is written as GMT+8 wall time, the zone in which this test expects it to
        // be read.
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Phone.xgTextMessage("[{\"id\":\"303\",\"title\":\"开抢提醒\",\"content\":\"您关注的商品10分钟后开抢\",\"pushType\":0,"
                + "\"time\":\"" + f.format(new Date(at)) + "\",\"link\":\"ifanli://m.velrono.com/app/show/native?name=sflimit\"}]");
        // Not shown yet, because its time lies ahead.
        assertNull(Phone.notification("开抢提醒"));
        AlarmManager am = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        // Picks the alarm whose PendingIntent action is pull_type_alarm_show; get() throws if no
        // such alarm was scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getScheduledAlarms().stream()
                .filter(a -> "pull_type_alarm_show".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().get();
        // Compared in whole seconds, since the formatted time drops milliseconds: for example,
        // 1000999 and 1000000 both give 1000.
        assertEquals(at / 1000, alarm.triggerAtTime / 1000);

        // Ten minutes of looper time pass before the alarm is fired by hand.
        AppHost.advance(10 * 60 * 1000L);
        shadowOf(am).fireAlarm(alarm);
        AppHost.waitUntil(() -> Phone.notification("开抢提醒") != null, 5000);
    }

    /** The backend got the "notification shown" access log (code 1002) for the message id. */
    private static boolean loggedShown(String id) {
        // Each log is a map holding a code and a msg, where msg carries the message id.
        for (Map<String, Object> log : AppHost.backend().state().logs()) {
            if ("1002".equals(log.get("code")) && id.equals(log.get("msg"))) {
                return true;
            }
        }
        return false;
    }
}
