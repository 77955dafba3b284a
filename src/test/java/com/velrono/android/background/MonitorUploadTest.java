/*
 * Logs a user in with real bound services, so that BindService runs, then uses a MonitorController
 * to report one page load and one visited item id, and reads both back from the app's SQLite files
 * with rows. After shifting the clock a day and switching to Wi-Fi, it waits for an upload to the
 * upload path and checks its text. It then checks that both the external-storage copy and the
 * app's copy of that day's database are gone. rows and upload return an empty string or null until
 * there is something to read, so both can be polled.
 */
package com.velrono.android.background;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.manager.MonitorController;
import com.velrono.android.service.BindService;
import com.velrono.android.util.TimeUtil;
import com.velrono.android.util.VelronoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * BindService, bound by the main tab: the page loads and visited Taobao ids the browser pages
 * broadcast are kept (MonitorDatabase: that day's monitor database, visited_taobao); once the day
 * is over the page loads are uploaded over Wi-Fi to the URL dispatch.htm names (gzipped,
 * DES-encoded).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorUploadTest {

    /**
     * The page whose load is reported; the upload text must contain it between the uid and the two
     * time values.
     */
    private static final String PAGE = "http://s.click.taobao.com/t?e=m1";

    @Test
    public void pageLoadsAndTaobaoIdsAreKeptAndPageLoadsUploadedOverWifiTheNextDay() {
        // Makes Robolectric bind the real BindService rather than a stub, so the reports are
        // written to the databases.
        System.setProperty("robolectric.bindRealServices", "true");
        // Reports external storage as mounted, so the copy on the SD card can be written and later
        // removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AbstractMainTabActivity main = StartApp.run(false);
        Phone.logIn("demo", "123456");
        String uid = String.valueOf(VelronoApplication.userAuthdata.id);

        // a browser page reports its load and the Taobao item it showed
        String db = VelronoConfig.VELRONO_MONITOR_DB_NAME + TimeUtil.getNowDate();
        MonitorController monitor = new MonitorController(AppHost.app());
        // (BindService writes each on a thread of its own, sharing one helper field: the two are
        // sent apart, and read once written, as reading while they write would lock them out)
        monitor.addToMonitorList(PAGE, "1000", "2000", "", 1, "");
        Phone.waitFor(500);
        monitor.addToTbIdList(520001L);
        Phone.waitFor(500);
        // The row carries the logged-in user's id; rows gives an empty string while the database
        // file does not exist.
        assertEquals(uid, rows(db, "SELECT uid FROM monitor"));
        // Two columns joined by a comma: the id value, then the uid.
        assertEquals("520001," + uid, rows(BindService.VISITED_ID_DB_NAME, "SELECT id_value, uid FROM visited_taobao_id"));

        // the next day, on Wi-Fi, the page loads are uploaded and the copy left on the SD card goes
        Phone.awayFor(main, 24 * 3600 * 1000L);
        // Wi-Fi becomes the active network and the connectivity broadcast is sent, which is what
        // lets the upload go ahead.
        Phone.network(ConnectivityManager.TYPE_WIFI, true);
        AppHost.waitUntil(() -> upload() != null, 10000);
        // For example, uid 7 would give 7, then the page, an empty field, 1000, 2000 and 1, all
        // joined by commas.
        assertTrue(String.valueOf(upload().get("text")).contains(uid + "," + PAGE + ",,1000,2000,1,"));
        // The copy under external storage sits in a databases folder below a directory named
        // VELRONO_CACHE_NAME.
        File sd = new File(Environment.getExternalStorageDirectory(), VelronoConfig.VELRONO_CACHE_NAME + "/databases/" + db);
        AppHost.waitUntil(() -> !sd.exists(), 5000);
        assertFalse(AppHost.app().getDatabasePath(db).exists());
    }

    /** The rows the query gives, one line each, columns joined by commas ("" if no database yet). */
    private static String rows(String db, String query) {
        File file = AppHost.app().getDatabasePath(db);
        // Without the file a read-only open would fail, so an empty string is returned instead,
        // and callers can poll until the file exists.
        if (!file.exists()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery(query, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Column 0 starts a new line for every row after the first, and other columns
                    // get a comma, so rows a,b and c,d give a,b then c,d on the next line.
                    out.append(i == 0 ? (out.length() == 0 ? "" : "\n") : ",").append(c.getString(i));
                }
            }
        } catch (RuntimeException e) {
            return "";
        }
        return out.toString();
    }

    /**
     * First recorded upload to the upload path, or null while there is none; waitUntil polls it.
     */
    private static Map<String, Object> upload() {
        for (Map<String, Object> u : AppHost.backend().state().uploads()) {
            if ("m.api.velrono.com/app/v1/upload.htm".equals(u.get("path"))) {
                return u;
            }
        }
        return null;
    }
}
