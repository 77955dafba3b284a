/*
 * Checks the limited list's rules with the backend at noon. The 10:00 slot sells with a countdown
 * to its end, while the 14:00 slot counts down to its start and offers reminders. The filter popup
 * narrows the products first by category and then by price, and refuses a choice that leaves
 * nothing selected. Rows are read as texts through SfApp.rows, and productNames keeps only the
 * rows backed by SuperfanProductBean items and the texts starting with 【.
 */
package com.velrono.android.superfan;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the limited list rests on: the slots by time and the category/attribute filter. */
@RunWith(RobolectricTestRunner.class)
public class SuperfanLimitedRulesTest {

    private Activity main;

    @Before
    public void startAtNoon() {
        SfApp.serverAt(12, 0);
        main = StartApp.run(false);
    }

    @Test
    public void theSlotOnSaleSellsAndALaterSlotCountsDownToItsStart() {
        SuperFanActivity superFan = SfApp.open(main, "name=sfmain");
        ListView list = (ListView) superFan.findViewById(R.id.listview);

        List<List<String>> onSale = SfApp.rows(list);
        assertTrue(onSale.get(0).toString(), onSale.get(0).contains("距本场结束"));
        // Row 3 is compared text for text, so both the order and the number of its labels matter.
        assertEquals(Arrays.asList("分享", "【墨石男装】墨石男装 商务休闲衬衫", "980人已买"), onSale.get(3));

        AppHost.click(superFan, "14:00");
        AppHost.settle(2500);
        List<List<String>> coming = SfApp.rows(list);
        List<String> header = coming.get(0);
        // The three texts after this label are read as hours, separator and minutes.
        int at = header.indexOf("距本场开始");
        // Two hours less the few seconds the test has run.
        assertEquals(Arrays.asList("01", ":", "59"), header.subList(at + 1, at + 4));
        // Row 1 of the coming slot is its first product, whose reminder is not set yet.
        assertEquals(Arrays.asList("分享", "提醒我", "开抢提醒", "【青禾衣坊】青禾衣坊 棉麻宽松连衣裙"), coming.get(1));
        assertFalse(SfApp.listTexts(list).contains("【墨石男装】墨石男装 商务休闲衬衫"));
    }

    @Test
    public void filterKeepsTheChosenCategoriesAndAttributes() {
        SuperFanActivity superFan = SfApp.open(main, "name=sfmain");
        ListView list = (ListView) superFan.findViewById(R.id.listview);

        // Every category and attribute starts chosen; the user leaves 女装 alone.
        View pop = openFilter(superFan);
        // All choices start ticked, so clicking each of the others unticks it.
        for (String other : Arrays.asList("全部", "男装", "鞋包", "美妆", "母婴", "居家")) {
            AppHost.click(AppHost.find(pop, other));
        }
        AppHost.click(pop.findViewById(R.id.tv_ok));
        AppHost.settle(2500);
        // Two products of the one kept category remain, and the header row shows the filtered
        // label.
        assertEquals(Arrays.asList("【青禾衣坊】青禾衣坊 纯棉印花短袖T恤女", "【青禾衣坊】青禾衣坊 亚麻阔腿裤"), productNames(list));
        assertTrue(SfApp.rows(list).get(0).contains("已筛选"));

        // Then only the price under 50 yuan.
        pop = openFilter(superFan);
        // This unticks the other price bands and every discount band, leaving only 50元以下 ticked.
        for (String other : Arrays.asList("50-150元", "150元以上", "3折以下", "3-5折", "5折以上")) {
            AppHost.click(AppHost.find(pop, other));
        }
        AppHost.click(pop.findViewById(R.id.tv_ok));
        AppHost.settle(2500);
        assertEquals(Arrays.asList("【青禾衣坊】青禾衣坊 纯棉印花短袖T恤女"), productNames(list));

        // Nothing chosen is refused and keeps the list.
        pop = openFilter(superFan);
        // Unticking the last ticked category and price band leaves nothing chosen.
        for (String chosen : Arrays.asList("女装", "50元以下")) {
            AppHost.click(AppHost.find(pop, chosen));
        }
        AppHost.click(pop.findViewById(R.id.tv_ok));
        AppHost.settle(2500);
        // The popup stays open, which is how the app refuses the choice.
        assertTrue(shadowOf(AppHost.app()).getLatestPopupWindow().isShowing());
        assertEquals(Arrays.asList("【青禾衣坊】青禾衣坊 纯棉印花短袖T恤女"), productNames(list));
    }

    private static View openFilter(SuperFanActivity superFan) {
        View button = AppHost.find(superFan.getWindow().getDecorView(), "筛选");
        // The button's label changes once a filter is set, so the button is looked up under either
        // label.
        AppHost.click(button != null ? button : AppHost.find(superFan.getWindow().getDecorView(), "已筛选"));
        AppHost.settle(2500);
        PopupWindow pop = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    private static List<String> productNames(ListView list) {
        List<String> names = new ArrayList<>();
        List<List<String>> rows = SfApp.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // The row at index i is matched with the adapter item at position i, headers included,
            // so rows and items must line up one to one.
            if (list.getItemAtPosition(i) instanceof SuperfanProductBean) {
                names.addAll(rows.get(i));
            }
        }
        // Labels that are not product names are dropped, because product names start with 【.
        names.removeIf(t -> !t.startsWith("【"));
        return names;
    }
}
