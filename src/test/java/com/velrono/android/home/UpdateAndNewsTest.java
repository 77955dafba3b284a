package com.velrono.android.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.activity.MallListActivity;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What every screen does with the app-wide broadcasts: an update offer, a news message, quitting. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndNewsTest {

    private static final String DOWNLOAD = "http://m.api.velrono.com/app/download.htm";

    @Test
    public void anOfferedUpdateIsAskedForAndItsDownloadOpensAsTheAppCloses() {
        AppHost.backend().state().releaseVersion("99.0");
        try {
            // A browser is installed to open the download.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "com.example.browser";
            browser.activityInfo.name = "Browser";
            shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD)), browser);

            Activity home = StartApp.run(false);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offer.isShowing());
            assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
            AppHost.clearStarted();

            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.advance(100);
            Intent download = AppHost.nextStarted();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(DOWNLOAD, download.getDataString());
            assertTrue(home.isFinishing());
        } finally {
            AppHost.backend().state().releaseVersion("");
        }
    }

    @Test
    public void aNewsMessageOpensItsLinkInTheAppOrItsPageInTheBrowser() throws Exception {
        Activity home = StartApp.run(false);
        AppHost.clearStarted();

        sendNews(AppHost.app(), "ifanli://m.velrono.com/app/show/native?name=hotmall");
        assertEquals(MallListActivity.class.getName(), Screens.reachedScreen());

        sendNews(AppHost.app(), "http://www.legou-mall.example/summer");
        Intent page = AppHost.nextStarted();
        assertEquals(EmbededBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.legou-mall.example/summer", page.getStringExtra("url"));

        // The same message sent by another installed app opens nothing.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(AppHost.app().getPackageManager()).installPackage(other);
        AppHost.clearStarted();
        sendNews(AppHost.app().createPackageContext(other.packageName, 0),
                "ifanli://m.velrono.com/app/show/native?name=hotmall");
        assertNull(AppHost.peekStarted());
    }

    @Test
    public void quittingClosesEveryScreen() {
        Activity home = StartApp.run(false);
        AppHost.clearStarted();
        Screens.tap(home, "更多");
        Activity more = AppHost.follow();

        Utils.quitApp(more);
        AppHost.advance(100);
        assertTrue(home.isFinishing());
        assertTrue(more.isFinishing());
    }

    /** A news message as the push code hands it to the screen in front, sent from the given app. */
    private static void sendNews(Context sender, String link) {
        NewsBean news = new NewsBean();
        news.setTitle("夏日返利季");
        news.setLink(link);
        sender.sendBroadcast(new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_news_send")
                .putExtra("news_data", news));
        AppHost.advance(100);
    }
}
