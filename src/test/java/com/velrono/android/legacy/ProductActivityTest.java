/*
 * Launches the item detail page straight from its extras and checks three outcomes: the item and
 * menu the backend serves, buying through login into the shop browser, and an unknown id. open
 * sets up the backend and puts the id, type 1 and the vendor name into the intent. waitShown waits
 * for home_root to become visible, which the page does only once the item has loaded. The buy test
 * hands the login result back to the page by hand.
 */
package com.velrono.android.legacy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.velrono.android.AppHost;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.ProductActivity;
import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The item detail page (nothing in the app opens it; it is started with its id, type and vendor). */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    private static ProductActivity open(long id) {
        AppHost.backend();
        Intent intent = new Intent(AppHost.app(), ProductActivity.class)
                .putExtra(ProductActivity.ID_PARAM, id)
                .putExtra(ProductActivity.TYPE_PARAM, 1)
                .putExtra(ProductActivity.VENDOR_NAME_PARAM, "青禾衣坊");
        return AppHost.launch(ProductActivity.class, intent);
    }

    private static void waitShown(ProductActivity screen) {
        // The unknown-item test relies on this root staying INVISIBLE, so visibility marks a
        // loaded item.
        View root = screen.findViewById(R.id.home_root);
        AppHost.waitUntil(() -> root.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void showsTheItemFromTheBackendWithItsMenu() {
        ProductActivity screen = open(10001L);
        waitShown(screen);

        List<String> texts = AppHost.texts(screen);
        assertTrue(texts.contains("青禾衣坊 纯棉印花短袖T恤女"));
        assertTrue(texts.contains("¥39"));
        // Price and rebate text come from the backend's item 10001.
        assertTrue(texts.contains("返3.12元"));
        // The action bar title is the vendor name passed as VENDOR_NAME_PARAM.
        assertEquals("青禾衣坊", String.valueOf(screen.getSupportActionBar().getTitle()));
        // The window builds and prepares the options panel through these calls; the page hides
        // the info item of its menu.
        RoboMenu menu = new RoboMenu(screen);
        // These panel calls take the place of the window building and preparing the menu; null is
        // passed as the view because only the menu is needed.
        assertTrue(screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(R.id.menu_info).isVisible());
    }

    @Test
    public void buyingLogsInFirstThenOpensTheItemInTheShopBrowser() {
        ProductActivity screen = open(10001L);
        waitShown(screen);

        AppHost.click(screen, "去购买");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the buy dialog leads to the login screen, started for a result.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(10);
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // The login screen is launched with the very intent the page started, and demo / 123456 is
        // accepted by the backend.
        LoginActivity page = AppHost.launch(LoginActivity.class, login.intent);
        ((EditText) page.findViewById(R.id.login_username)).setText("demo");
        ((EditText) page.findViewById(R.id.login_password)).setText("123456");
        page.findViewById(R.id.btn_login).performClick();
        AppHost.waitUntil(page::isFinishing, 10000);
        // Robolectric does not carry the result between activities launched separately, so the
        // login screen's result code and data are delivered to the page by hand.
        shadowOf(screen).receiveResult(login.intent, shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());

        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmbededBrowser.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra(BaseBrowserActivity.PARAM_URL).contains("i10001.htm"));
        // The browser intent carries the item page in PARAM_URL and "201" as PARAM_SHOP_ID.
        assertEquals("201", browser.getStringExtra(BaseBrowserActivity.PARAM_SHOP_ID));
    }

    @Test
    public void unknownItemShowsTheServersMessageAndKeepsThePageHidden() {
        // The backend has no item 99999 and answers with the message shown in the toast.
        ProductActivity screen = open(99999L);
        AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);

        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        // INVISIBLE rather than GONE is what the page keeps until an item loads.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.home_root).getVisibility());
    }
}
