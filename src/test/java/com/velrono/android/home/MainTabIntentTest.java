/*
 * Feeds intents to MainTabActivity.onNewIntent and checks which screen starts and which log codes
 * the backend records. The intents are notification taps built through NotifyUtil and read back
 * from Robolectric's NotificationManager, plain VIEW links, a link carrying a tab extra, and a
 * replay from recents. Log codes are read from the backend state through loggedCodes. The back-key
 * test drives the double-press exit on the virtual clock.
 */
package com.velrono.android.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.MainTabActivity;
import com.velrono.android.activity.MallListActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.util.NotifyUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main tab does with the intent that opens it (links, notifications, tabs) and with back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabIntentTest {

    private static final String LINK = "ifanli://m.velrono.com/app/show/native?name=";

    @Test
    public void aTappedNotificationLogsTheMessageAndOpensItsLink() throws Exception {
        MainTabActivity home = (MainTabActivity) StartApp.run(false);
        AppHost.clearStarted();

        // This tap and the one in the next test differ only in link and msgType, yet the tests
        // expect different log codes.
        home.onNewIntent(notificationTap("hotmall", 12));
        assertEquals(MallListActivity.class.getName(), Screens.reachedScreen());
        // The log is sent asynchronously, so the test polls for it.
        AppHost.waitUntil(() -> loggedCodes().contains("1001"), 5000);
    }

    @Test
    public void aNotificationWithoutAMessageLogsItsIdAndOneFromRecentsIsNotReplayed() throws Exception {
        MainTabActivity home = (MainTabActivity) StartApp.run(false);
        AppHost.clearStarted();

        Intent tap = notificationTap("ths", 3);
        home.onNewIntent(tap);
        assertEquals(THSActivity.class.getName(), Screens.reachedScreen());
        AppHost.waitUntil(() -> loggedCodes().contains("1000"), 5000);

        // The same intent handed back from the recent-apps list does nothing again.
        int logged = AppHost.backend().state().logs().size();
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is the flag the system adds when an app is reopened
        // from recents. With it, nothing must start and no log must be added.
        home.onNewIntent(new Intent(tap).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        // Settling gives any delayed handling time to act before the two checks.
        AppHost.settle(2000);
        assertNull(AppHost.nextStarted());
        assertEquals(logged, AppHost.backend().state().logs().size());
    }

    @Test
    public void aLinkOpensItsScreenButATabExtraIsOnlyATab() {
        MainTabActivity home = (MainTabActivity) StartApp.run(false);
        AppHost.clearStarted();

        // A VIEW intent whose data is a link opens that link's screen.
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "hotmall")));
        assertEquals(MallListActivity.class.getName(), Screens.reachedScreen());

        // The discover link reaches the main tab as extra_tab=1 with the link as its data; the tab
        // wins, so the link is not opened once more.
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "discover"))
                .putExtra(AbstractMainTabActivity.EXTRA_TAB, 1));
        // Waiting 500 ms lets a late start of the link show up if one were made.
        AppHost.advance(500);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void backLeavesTheMainTabOnlyWhenPressedTwiceWithinTwoSeconds() {
        MainTabActivity home = (MainTabActivity) StartApp.run(false);

        // The first press only shows the toast and keeps the screen.
        pressBack(home);
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

        // 2500 ms exceeds the two-second window, so the next press counts as a first press again
        // and does not finish the screen.
        AppHost.advance(2500);
        pressBack(home);
        assertFalse(home.isFinishing());

        // The third press comes 500 ms after the second, inside the window, so it finishes the
        // screen.
        AppHost.advance(500);
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    /** Posts a notification as the push code does and returns the intent its tap delivers. */
    private static Intent notificationTap(String name, int msgType) throws Exception {
        Context app = AppHost.app();
        // A type 2 action carrying a link, the same shape the push code passes in.
        SuperfanActionBean action = new SuperfanActionBean(new JSONObject()
                .put("type", 2).put("link", LINK + name));
        NotifyUtil.notifyUserActivity(app, "今日特卖", "大牌低至3折", action, null, 7, msgType);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // The last posted notification is the one just made, so notifications posted earlier do
        // not matter.
        Notification notification = posted.get(posted.size() - 1);
        // The saved intent inside the PendingIntent is what a tap on the notification would
        // deliver.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static java.util.Set<String> loggedCodes() {
        java.util.Set<String> codes = new java.util.HashSet<>();
        for (Map<String, Object> log : AppHost.backend().state().logs()) {
            // String.valueOf lets codes stored as numbers or as strings both match text such as
            // "1001".
            codes.add(String.valueOf(log.get("code")));
        }
        return codes;
    }

    private static void pressBack(AbstractMainTabActivity activity) {
        // Down and up are both sent, as a real key press does; the 10 ms advance lets posted work,
        // such as the toast, run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.advance(10);
    }
}
