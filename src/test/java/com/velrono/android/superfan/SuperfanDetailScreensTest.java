/*
 * Opens the brand detail, the brand search and its results, and the reminder screens the way a
 * user reaches them, with the backend clock at noon, and checks what each shows and what its taps
 * start. The brand test works through the swipe menu, the share dialogs, the clipboard and the
 * bell on one screen. The search test goes from a keyword to its sorted results and back to the
 * history. The reminder tests seed a subscription for the demo user on the backend and check the
 * list and the cancel button against it. productIds, gridIds and countOf read adapter items rather
 * than views, so they also see rows that are off screen.
 */
package com.velrono.android.superfan;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.SuperfanRemindActivity;
import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.SuperfanSearchResultActivity;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanProductDouble;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16's screens, each opened as a user opens it: brand detail, search and results, reminders. */
@RunWith(RobolectricTestRunner.class)
public class SuperfanDetailScreensTest {

    private Activity main;

    @Before
    public void startAtNoon() {
        SfApp.serverAt(12, 0);
        main = StartApp.run(false);
    }

    @Test
    public void brandLinkShowsTheBrandWithItsProductsShopsAndRelatedBrands() {
        SuperfanBrandDetailActivity detail = SfApp.open(main, "name=sfbrand&bid=101");

        List<String> header = AppHost.texts(detail);
        assertTrue(header.toString(), header.containsAll(Arrays.asList("简约棉麻女装，自然舒适。", "5-8%", "3.5", "折起", "+ 关注", "满199减20", "限量秒杀")));
        ListView list = (ListView) AppHost.shown(detail.getWindow().getDecorView(), R.id.listview);
        // These are product ids in adapter order; the shop, related-brand and other non-product
        // rows are skipped by productIds.
        assertEquals(Arrays.asList("10001", "10002", "10003"), productIds(list));
        List<String> texts = SfApp.listTexts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("青禾衣坊官方旗舰店", "您也可能感兴趣的品牌", "轻奢通勤女装。", "查看更多女装商品")));
        assertTrue(countOf(list, SuperfanProductDouble.class) > 0);

        // A product row swiped to the left shows its share button, which offers the share targets.
        SfApp.swipeLeft(list, 2);
        ViewGroup row = (ViewGroup) SfApp.showRow(list, 2);
        // Swiping row 2 reveals a menu as the row's first child, and the menu's first child is the
        // share button.
        View menu = row.getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        AppHost.click(((ViewGroup) menu).getChildAt(0));
        assertEquals(SfApp.SHARE_TARGETS, SfApp.dialogItems());
        // This dialog is dismissed before the title bar's share opens its own.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The title bar's share offers the same targets, each sharing the brand's title and link.
        AppHost.click(detail.findViewById(R.id.im_share));
        assertEquals(SfApp.SHARE_TARGETS, SfApp.dialogItems());
        // Item 5 is the last entry of SHARE_TARGETS, the copy-link target, so the brand's text
        // lands on the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the prefix and the trailing link are fixed; the text between them is not checked.
        assertTrue(copied, copied.startsWith("青禾衣坊品牌特卖：") && copied.endsWith(" http://m.velrono.com/super/brand?bid=101"));

        // The bell asks for login first.
        AppHost.click(detail.findViewById(R.id.im_remind));
        assertEquals(LoginActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
    }

    @Test
    public void searchKeepsTheKeywordInHistoryAndOpensItsResults() {
        SuperfanSearchActivity search = SfApp.open(main, "name=sfallcats");
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("青禾");
        // touch sends a real down and up, so the button's own click handling runs as it does for a
        // finger.
        SfApp.touch(search.findViewById(R.id.btn_search));
        SuperfanSearchResultActivity result = SfApp.follow();

        assertEquals("青禾", result.getIntent().getStringExtra("keyword"));
        List<String> texts = AppHost.texts(result);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("青禾(3)", "默认排序", "简约棉麻女装，自然舒适。")));
        ListView grid = (ListView) result.findViewById(R.id.list);
        // Each grid row holds two products, and gridIds lists them left then right.
        assertEquals(Arrays.asList("10001", "10002", "10003"), gridIds(grid));

        // Sorted by price, cheapest first.
        AppHost.click(result, "默认排序");
        AppHost.settle(2500);
        // The sort choices appear in a popup window, found as the latest one the application
        // shadow recorded.
        View pop = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        ListView sorts = (ListView) pop.findViewById(R.id.search_condition_list);
        assertEquals(Arrays.asList("综合", "价格", "折扣", "销量"), SfApp.listTexts(sorts));
        SfApp.tapRow(sorts, 1);
        AppHost.settle(2500);
        assertEquals(Arrays.asList("10001", "10003", "10002"), gridIds(grid));

        // The result's search box goes back to the search screen, which shows the history; its
        // last row clears it.
        AppHost.click(result.findViewById(R.id.et_search));
        SuperfanSearchActivity again = SfApp.follow();
        ListView history = (ListView) again.findViewById(R.id.list_search);
        // The history holds the keyword once, followed by a final row that clears it.
        assertEquals(Arrays.asList("青禾", "清除搜索历史"), SfApp.listTexts(history));
        SfApp.tapRow(history, 1);
        // Tapping the clear row empties the adapter, and the clear row itself goes too.
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void remindersListTheUsersSubscribedProducts() {
        // A reminder the demo user keeps on the backend (set on another device).
        AppHost.backend().state().subs(SfApp.DEMO_UID).products.put("10004", SfApp.serverTime(14, 0));
        SfApp.login(main);
        SuperFanActivity superFan = SfApp.open(main, "name=sfmain");
        AppHost.click(superFan.findViewById(R.id.im_remind));
        SuperfanRemindActivity reminders = SfApp.follow();

        ListView list = (ListView) reminders.findViewById(R.id.fragment_superfan_remind_listview);
        // The single reminder sits at adapter position 1, the position the button checks below
        // use.
        assertEquals(Arrays.asList("10004"), productIds(list));
        assertTrue(AppHost.texts(reminders).contains("我的提醒"));

        // Cancelling it there turns its button back to "remind me" and drops it on the backend.
        assertEquals("取消提醒", SfApp.buttonText(SfApp.showRow(list, 1)));
        SfApp.pressButton(SfApp.showRow(list, 1));
        assertEquals("提醒我", SfApp.buttonText(SfApp.showRow(list, 1)));
        // The backend is polled for up to 8000 rather than checked once, which allows the cancel
        // request time to arrive.
        AppHost.waitUntil(() -> AppHost.backend().state().subs(SfApp.DEMO_UID).products.isEmpty(), 8000);
    }

    @Test
    public void theReminderLinkAsksForLoginAndWithoutRemindersOffersTheSuperRebateScreen() {
        Utils.openVelronoScheme(main, SfApp.NATIVE + "name=reminder");
        Activity bridge = AppHost.followStartedActivity();
        // The link starts the bridge, which asks for login; loginFor logs the demo user in and
        // returns the result to the bridge.
        SfApp.loginFor(bridge);
        SuperfanRemindActivity reminders = SfApp.follow();

        // The demo user has no reminders yet, so the empty state shows.
        assertTrue(AppHost.texts(reminders).toString(), AppHost.texts(reminders).contains("还没有设置提醒"));
        AppHost.click(reminders, "去逛逛");
        assertEquals(SuperFanActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());

        // A reminder set meanwhile is listed when the screen comes back.
        AppHost.backend().state().subs(SfApp.DEMO_UID).products.put("10004", SfApp.serverTime(14, 0));
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(reminders);
        // Stopping and restarting the activity runs its onStart again, and the test relies on that
        // to reload the reminders.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(reminders);
        ListView list = (ListView) reminders.findViewById(R.id.fragment_superfan_remind_listview);
        // The poll ends once the adapter holds exactly one product, and isShown then checks the
        // list itself is on screen.
        AppHost.settleUntil(() -> productIds(list).size() == 1, 8000);
        assertTrue(list.isShown());
    }

    /**
     * Collects the id of each SuperfanProductBean item, read through the adapter; items of any
     * other type are skipped.
     */
    private static List<String> productIds(AdapterView<?> list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SuperfanProductBean) {
                ids.add(((SuperfanProductBean) item).getProductId());
            }
        }
        return ids;
    }

    /**
     * Each SuperfanProductDouble adds its left product and then its right, and a null half is
     * skipped.
     */
    private static List<String> gridIds(ListView grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (item instanceof SuperfanProductDouble) {
                for (SuperfanProductBean p : Arrays.asList(((SuperfanProductDouble) item).getProductLeft(), ((SuperfanProductDouble) item).getProductRight())) {
                    if (p != null) {
                        ids.add(p.getProductId());
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Counts the adapter items that are instances of the type, subclasses included.
     */
    private static int countOf(AdapterView<?> list, Class<?> type) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getItemAtPosition(i))) {
                n++;
            }
        }
        return n;
    }
}
