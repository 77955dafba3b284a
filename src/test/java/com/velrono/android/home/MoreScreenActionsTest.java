/*
 * Drives the more screen's clear-cache and update rows with real taps, and follows the feedback
 * and help links from the app's own scheme link to the screen each one opens. openMore walks from
 * the started home through the 更多 entry to the more screen. openLink sends LINK plus a screen name
 * through Utils.openVelronoScheme and checks which activity was reached, but leaves starting it to
 * the test. The update test raises the backend's released version and puts "" back in finally, so
 * later tests start from the reset value.
 */
package com.velrono.android.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.HelpActivity;
import com.velrono.android.activity.OptionActivity;
import com.velrono.android.activity.SuperVelronoBrowserActivity;
import com.velrono.android.activity.VelronoConversationActivity;
import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the "more" screen's own rows do (clear the cache, check for an update) and the screens its
 * feedback and FAQ links open.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenActionsTest {

    /**
     * The name appended to this prefix picks the native screen; for example, LINK + "feedback"
     * must reach VelronoConversationActivity, as openLink asserts.
     */
    private static final String LINK = "ifanli://m.velrono.com/app/show/native?name=";

    @Test
    public void clearingTheCacheSaysItIsDone() {
        OptionActivity more = openMore();
        Screens.tap(more, "清除缓存");
        // The wait's condition is the whole check: the test passes once the latest toast reads
        // 缓存已清除 within 5000 ms.
        AppHost.waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void checkingForAnUpdateSaysNewestOrOpensTheOfferedDownload() {
        OptionActivity more = openMore();
        Screens.tap(more, "检查更新");
        // The first check runs with the backend's default release version and expects the "already
        // newest" toast; the version is changed only after that.
        AppHost.waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // "99.0" is set so that the second check finds a newer release and offers it.
        AppHost.backend().state().releaseVersion("99.0");
        try {
            Screens.tap(more, "检查更新");
            // The wait only peeks, so the started intent is still there for nextStarted to take on
            // the next line.
            AppHost.waitUntil(() -> AppHost.peekStarted() != null, 5000);
            Intent download = AppHost.nextStarted();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://m.api.velrono.com/app/download.htm", download.getDataString());
        } finally {
            AppHost.backend().state().releaseVersion("");
        }
    }

    @Test
    public void feedbackKeepsAndShowsTheUsersMessageAndContact() {
        // The intent is built through Robolectric's controller rather than AppHost.launch so that
        // the test keeps the controller and can pause and resume the screen below.
        Intent link = openLink("feedback", VelronoConversationActivity.class);
        ActivityController<VelronoConversationActivity> feedback = Robolectric.buildActivity(
                VelronoConversationActivity.class, link).setup();
        VelronoConversationActivity screen = feedback.get();
        // Before any contact is saved, the contact line shows this prompt, and the prompt later
        // serves as the tap target that opens the contact screen.
        assertTrue(AppHost.texts(screen).contains("点击填写联系方式，方便我们联系你"));

        ((EditText) screen.findViewById(R.id.umeng_fb_reply_content)).setText("收藏的宝贝打不开");
        Screens.tap(screen, "发送");
        assertTrue(AppHost.texts(screen).contains("收藏的宝贝打不开"));

        Screens.tap(screen, "点击填写联系方式，方便我们联系你");
        // Tapping the prompt starts a separate contact screen. Its only EditText takes the number,
        // and 保存 must finish that screen.
        Activity contact = AppHost.followStartedActivity();
        AppHost.find(contact.getWindow().getDecorView(), EditText.class).setText("13800138000");
        Screens.tap(contact, "保存");
        assertTrue(contact.isFinishing());
        // Pausing and then resuming runs the conversation screen's resume path, which is where the
        // test expects the saved contact to reach tv_con_info.
        feedback.pause().resume();
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.tv_con_info)).getText().toString());

        // Opened again later, both are still there.
        VelronoConversationActivity again = AppHost.launch(VelronoConversationActivity.class, openLink("feedback", VelronoConversationActivity.class));
        ListView messages = (ListView) again.findViewById(R.id.umeng_fb_reply_list);
        assertEquals(1, messages.getCount());
        assertTrue(AppHost.texts(again).containsAll(Arrays.asList("收藏的宝贝打不开", "13800138000")));
    }

    @Test
    public void faqOpensTheHelpPageInTheInAppBrowser() {
        Intent link = openLink("help", HelpActivity.class);
        Activity help = AppHost.launch(HelpActivity.class, link);
        // HelpActivity only forwards: it finishes at once, and the intent it started names the
        // in-app browser with the help page in PARAM_URL.
        assertTrue(help.isFinishing());
        Intent browser = AppHost.nextStarted();
        assertEquals(SuperVelronoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://m.help.example/app/help", browser.getStringExtra(BaseBrowserActivity.PARAM_URL));
    }

    /** From the launcher to the home, then its 更多 entry. */
    private static OptionActivity openMore() {
        Activity home = StartApp.run(false);
        // Intents started during app startup are dropped so that follow takes the one started by
        // the 更多 tap.
        AppHost.clearStarted();
        Screens.tap(home, "更多");
        OptionActivity more = AppHost.follow();
        // Gives the more screen 1000 ms of clock time for its delayed work before any row is
        // tapped.
        AppHost.advance(1000);
        return more;
    }

    /** The screen the app's own link opens (through its link bridge), not yet started. */
    private static Intent openLink(String name, Class<? extends Activity> screen) {
        // Called only for its effect, so the backend is in place before the link is handled.
        AppHost.backend();
        AppHost.clearStarted();
        // The link is opened from the application context, not from an activity; reached() then
        // yields the intent of the screen finally reached.
        Utils.openVelronoScheme(AppHost.app(), LINK + name);
        Intent intent = AppHost.reached();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
