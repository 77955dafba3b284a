package com.velrono.android.background;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;

import com.velrono.android.AppHost;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.push.PullHandler;
import com.velrono.android.util.VelronoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules PullHandler applies to a pushed message, here for messages that arrive while no screen
 * of the app is open (the push starts the app's process).
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    @Test
    public void anInAppMessageArrivingWhileTheAppIsNotInFrontBecomesANotification() {
        AppHost.backend();

        Phone.xgTextMessage("[{\"id\":\"401\",\"title\":\"限时返利\",\"content\":\"今晚8点开抢\",\"pushType\":1,"
                + "\"link\":\"ifanli://m.velrono.com/app/show/native?name=sfmain\"}]");
        AppHost.waitUntil(() -> Phone.notification("限时返利") != null, 5000);
        assertFalse(AppHost.windowTexts().contains("今晚8点开抢"));
    }

    @Test
    public void aMessageWhoseTimeHasPassedIsDropped() {
        AppHost.backend();
        SimpleDateFormat f = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String past = f.format(new Date(VelronoUtils.getCurrentTimeMillis() - 3600 * 1000L));

        Phone.xgTextMessage("[{\"id\":\"402\",\"title\":\"开抢提醒\",\"content\":\"已经开始\",\"pushType\":0,"
                + "\"time\":\"" + past + "\",\"link\":\"ifanli://m.velrono.com/app/show/native?name=sflimit\"}]");
        AppHost.advance(1000);
        assertNull(Phone.notification("开抢提醒"));
        assertEquals(0, messageAlarms());
    }

    @Test
    public void stoppingTheAlarmsCancelsEveryTimedMessagesAlarm() {
        AppHost.backend();
        SimpleDateFormat f = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String soon = f.format(new Date(VelronoUtils.getCurrentTimeMillis() + 3600 * 1000L));

        Phone.xgTextMessage("[{\"id\":\"403\",\"title\":\"开抢提醒\",\"content\":\"一小时后开抢\",\"pushType\":0,"
                + "\"time\":\"" + soon + "\",\"link\":\"ifanli://m.velrono.com/app/show/native?name=sflimit\"}]");
        assertEquals(1, messageAlarms());
        PullHandler.stopAlarmShowService(AppHost.app());
        assertEquals(0, messageAlarms());
    }

    private static long messageAlarms() {
        AlarmManager am = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).getScheduledAlarms().stream()
                .filter(a -> "pull_type_alarm_show".equals(shadowOf(a.operation).getSavedIntent().getAction())).count();
    }

    @Test
    public void messagesOfOtherShapesAreEachHandledOnTheirOwn() {
        AppHost.backend();
        // Content that is one object and not a list is dropped.
        Phone.xgTextMessage("{\"id\":\"404\",\"title\":\"单条消息\",\"content\":\"不是列表\",\"pushType\":0}");
        // A time that is only a date counts as no time: the notification shows at once.
        Phone.xgTextMessage("[{\"id\":\"405\",\"title\":\"新年特卖\",\"content\":\"全场五折\",\"pushType\":0,"
                + "\"time\":\"2030:01:01\",\"link\":\"ifanli://m.velrono.com/app/show/native?name=sflimit\"}]");
        AppHost.waitUntil(() -> Phone.notification("新年特卖") != null, 5000);
        // Two messages with short links in one batch are each looked up and shown.
        String first = AppHost.backend().state().issueShortLink("ifanli://m.velrono.com/app/show/native?name=sfbrand&bid=101");
        String second = AppHost.backend().state().issueShortLink("ifanli://m.velrono.com/app/show/native?name=sfbrand&bid=102");
        Phone.xgTextMessage("[{\"id\":\"406\",\"title\":\"品牌上新\",\"content\":\"大牌低至1折\",\"pushType\":0,\"sid\":\""
                + first + "\"},{\"id\":\"407\",\"title\":\"大牌返场\",\"content\":\"限时三天\",\"pushType\":0,\"sid\":\""
                + second + "\"}]");
        AppHost.waitUntil(() -> Phone.notification("品牌上新") != null && Phone.notification("大牌返场") != null, 5000);
        assertNull(Phone.notification("单条消息"));
    }

    @Test
    public void aShortLinkTheBackendDoesNotKnowFallsBackToTheMessagesLink() {
        AppHost.backend();
        Phone.xgTextMessage("[{\"id\":\"403\",\"title\":\"品牌上新\",\"content\":\"大牌低至1折\",\"pushType\":0,"
                + "\"sid\":\"gone\",\"link\":\"ifanli://m.velrono.com/app/show/native?name=sfmain\"}]");
        AppHost.waitUntil(() -> Phone.notification("品牌上新") != null, 5000);
        Notification shown = Phone.notification("品牌上新");
        SuperfanActionBean action = (SuperfanActionBean) shadowOf(shown.contentIntent).getSavedIntent()
                .getSerializableExtra("targeturl");
        assertEquals("ifanli://m.velrono.com/app/show/native?name=sfmain", action.getLink());
        assertTrue(AppHost.backend().requests().contains("m.api.velrono.com/app/v1/slink.htm"));
    }
}
