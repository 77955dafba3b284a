/*
 * Reaches each information screen the way the app does. openLink starts the backend, clears the
 * recorded starts, passes an in-app link to Utils.openVelronoScheme and launches the activity that
 * the resulting start names. The tests then wait with AppHost.waitUntil for text from the backend,
 * tap by visible text through Screens.tap, and launch the next started screen with AppHost.follow.
 * The message-setting test checks both the checkbox and the stored flag that
 * VelronoPerference.getMsgFlag returns. The notes screen is launched directly with vendor extras
 * instead of through a link.
 */
package com.velrono.android.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.velrono.android.AppHost;
import com.velrono.android.activity.FBHelpActivity;
import com.velrono.android.activity.MsgSettingActivity;
import com.velrono.android.activity.PlayWithVelronoActivity;
import com.velrono.android.activity.SuperVelronoBrowserActivity;
import com.velrono.android.activity.UserGuideActivity;
import com.velrono.android.activity.VelronoNotesActivity;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The information screens, each opened by the link or screen that opens it in the app. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * The prefix of the in-app scheme; the screen name is appended, so "wzfanli" reaches
     * PlayWithVelronoActivity.
     */
    private static final String LINK = "ifanli://m.velrono.com/app/show/native?name=";

    @Test
    public void playWithVelronoShowsTheBackendsHintsAndTheRebateCoinHelpOpensFromOne() {
        Activity play = openLink("wzfanli", PlayWithVelronoActivity.class);
        // The hints come from the backend asynchronously. Waiting for the first one before
        // checking them all avoids a race with the load.
        AppHost.waitUntil(() -> AppHost.texts(play).contains("新手引导"), 5000);
        assertTrue(AppHost.texts(play).containsAll(Arrays.asList(
                "新手引导", "返利多久到账？", "确认收货后，返利一般在15天内到账。", "什么是返币？")));

        // Tapping a hint's text starts FBHelpActivity, and follow launches it so its own text can
        // be read.
        Screens.tap(play, "什么是返币？");
        Activity fbHelp = AppHost.follow();
        assertEquals(FBHelpActivity.class, fbHelp.getClass());
        assertTrue(AppHost.texts(fbHelp).contains("返币说明"));
    }

    @Test
    public void theGuideFromItsLinkShowsItsPagesAndSkipOnlyClosesIt() {
        Activity play = openLink("wzfanli", PlayWithVelronoActivity.class);
        AppHost.waitUntil(() -> AppHost.texts(play).contains("新手引导"), 5000);
        Screens.tap(play, "新手引导");
        Activity guide = AppHost.follow();
        assertEquals(UserGuideActivity.class, guide.getClass());
        assertTrue(AppHost.texts(guide).contains("在淘宝、天猫和各大商城购物\n先从这里进入，下单即可拿返利"));
        // The guide link also opens the help page in the in-app browser.
        assertEquals(SuperVelronoBrowserActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        Screens.tap(guide, "跳过");
        // Skip finishes the guide, and the check after it shows that nothing else was started.
        assertTrue(guide.isFinishing());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void theMessageSwitchIsKeptWhereThePushCodeReadsIt() {
        Activity settings = openLink("msgset", MsgSettingActivity.class);
        CheckBox notify = (CheckBox) settings.findViewById(R.id.cb_msg_notify);
        // On fresh preferences the switch starts checked and the stored flag is true.
        assertTrue(notify.isChecked());
        assertTrue(VelronoPerference.getMsgFlag(settings));

        // Tapping the label toggles the checkbox and writes the flag straight away, with no save
        // step.
        Screens.tap(settings, "接收消息通知");
        assertFalse(VelronoPerference.getMsgFlag(settings));
        // A fresh launch reads the stored flag, which shows that the setting lives in preferences
        // and not in the activity instance.
        Activity again = AppHost.launch(MsgSettingActivity.class, new Intent(AppHost.app(), MsgSettingActivity.class));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_msg_notify)).isChecked());
    }

    @Test
    public void aVendorsRebateNotesShowTheBackendsRules() {
        AppHost.backend();
        // As the product page's rebate button opens it.
        Activity notes = AppHost.launch(VelronoNotesActivity.class, new Intent(AppHost.app(), VelronoNotesActivity.class)
                .putExtra("vendor_id", 712L).putExtra("vendor_name", "乐购商城"));
        // More than one text means the rules have arrived after the title. The full-list check
        // then shows the title is the vendor name followed by a fixed suffix, and that nothing
        // else is shown.
        AppHost.waitUntil(() -> AppHost.texts(notes).size() > 1, 5000);
        assertEquals(Arrays.asList("乐购商城返利说明",
                "1. 通过本应用跳转到商家下单才能获得返利。 2. 使用红包、优惠券的部分不返利。 3. 交易成功后返利自动到账。"),
                AppHost.texts(notes));
    }

    /** Opens the app's own link as the app does and starts the screen it reaches. */
    private static Activity openLink(String name, Class<? extends Activity> screen) {
        // The backend is started on each open so that every link resolves against its answers.
        AppHost.backend();
        // Earlier starts are cleared so that follow picks up the screen this link reaches.
        AppHost.clearStarted();
        Utils.openVelronoScheme(AppHost.app(), LINK + name);
        Activity opened = AppHost.follow();
        assertEquals(screen, opened.getClass());
        return opened;
    }
}
