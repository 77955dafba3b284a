/*
 * Simulates leaving and returning to the home screen with a share code wrapped in <* *> on the
 * clipboard. It checks that a known code opens its screen and that an unknown code opens nothing.
 * comeBackWithClipboard pauses the activity, sets the clip and resumes it, so the resume is where
 * the screen meets the new clip. In both cases the clipboard is expected to end up holding a
 * single space, which the tests treat as the sign that the code was read.
 */
package com.velrono.android.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.ZhuanChangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A share code copied in another app (<*code*>) opens its link when the user comes back. */
@RunWith(RobolectricTestRunner.class)
public class ShareCodeTest {

    @Test
    public void aShareCodeOnTheClipboardOpensItsLinkWhenTheAppComesBack() {
        Activity home = StartApp.run(false);
        AppHost.clearStarted();

        // This code is one the backend answers with a link to the ZhuanChangActivity screen.
        comeBackWithClipboard(home, "夏日清凉专场，复制这段话打开 <*XIARI2024*>");
        AppHost.waitUntil(() -> AppHost.peekStarted() != null, 5000);
        assertEquals(ZhuanChangActivity.class.getName(), Screens.reachedScreen());
        // The code is used up: the clipboard no longer holds it.
        assertEquals(" ", clipboard());
    }

    @Test
    public void anUnknownShareCodeOpensNothing() {
        Activity home = StartApp.run(false);
        AppHost.clearStarted();

        comeBackWithClipboard(home, "<*NOSUCHCODE*>");
        // The wait is on the clipboard rather than on a started intent, because nothing should
        // start; the single space shows the code was taken.
        AppHost.waitUntil(() -> " ".equals(clipboard()), 5000);
        // Long enough for the backend's answer (no such code) to come back and be handled.
        AppHost.settle(2000);
        assertNull(AppHost.nextStarted());
    }

    /** The user copies text in another app, then returns to this screen. */
    private static void comeBackWithClipboard(Activity screen, String text) {
        // Pauses before the clip is set so the change happens while the screen is in the
        // background, as when the user is in another app.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        ClipboardManager manager = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("", text));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    private static String clipboard() {
        ClipboardManager manager = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes a primary clip with at least one item exists; String.valueOf turns a null text
        // into "null" rather than throwing.
        return String.valueOf(manager.getPrimaryClip().getItemAt(0).getText());
    }
}
