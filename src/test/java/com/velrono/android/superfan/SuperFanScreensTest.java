/*
 * Checks each super-rebate screen after starting the app with the backend clock at noon. The
 * screens covered are the home entry, the brand tabs, the search icon and the bell, and the
 * separate limited, today's-brands and category links. Each test opens its screen through a link
 * or a tap, lets SfApp settle it, then reads the texts of the rows and compares them with what the
 * backend's catalogue holds. The share and bell checks read the dialog shown or the activity
 * started last, so each must follow its click directly.
 */
package com.velrono.android.superfan;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.ActivitySuperfanCategory;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SfLimitActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.TodayBrandsActivity;
import com.velrono.android.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The super-rebate screens, each opened as a user opens it, filled by the backend. */
@RunWith(RobolectricTestRunner.class)
public class SuperFanScreensTest {

    /** The brands on sale today, as their cards show them (the backend's catalogue). */
    private static final List<String> TODAY_BRANDS = Arrays.asList("简约棉麻女装，自然舒适。", "商务休闲男装。", "舒适女鞋与箱包。", "草本护肤。");

    /**
     * This is the screen StartApp returns, from which links are opened; it is rebuilt before every
     * test.
     */
    private Activity main;

    @Before
    public void startAtNoon() {
        // 12:00: the 10:00 slot is on sale, the 14:00 one is next.
        SfApp.serverAt(12, 0);
        // The clock is set before StartApp.run because the app reads the backend time as it
        // starts.
        main = StartApp.run(false);
    }

    @Test
    public void homeEntryOpensTheLimitedTabWithTheSlotOnSale() {
        AppHost.click(main, "超级返");
        // The home entry goes through the link bridge, so follow returns the screen it leads to.
        SuperFanActivity superFan = SfApp.follow();

        ListView list = (ListView) superFan.findViewById(R.id.listview);
        List<String> texts = SfApp.listTexts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10:00", "疯抢中", "14:00", "即将开抢", "距本场结束")));
        assertTrue(texts.toString(), texts.contains("【墨石男装】墨石男装 商务休闲衬衫"));
        assertTrue(texts.toString(), texts.contains("【花间集美妆】花间集 草本补水面膜10片"));
        // While the 10:00 slot is on sale, a product of the 14:00 slot must not be listed.
        assertFalse("a 14:00 product", texts.contains("【青禾衣坊】青禾衣坊 棉麻宽松连衣裙"));

        // A product's share button offers the share targets.
        AppHost.click(AppHost.find(SfApp.showRow(list, 3), "分享"));
        assertEquals(SfApp.SHARE_TARGETS, SfApp.dialogItems());
    }

    @Test
    public void brandTabsListTheDaysBrandsAndABrandOpensItsDetail() {
        SuperFanActivity superFan = SfApp.open(main, "name=sfmain");

        // Tabs are switched by the indicator's label, and the settle lets the new page load before
        // its list is read.
        AppHost.click(superFan.findViewById(R.id.pager_indicator), "即将上线");
        AppHost.settle(2500);
        List<String> next = SfApp.listTexts(shownList(superFan));
        assertTrue(next.toString(), next.containsAll(Arrays.asList("婴童服饰与用品。", "床品与家居布艺。")));

        AppHost.click(superFan.findViewById(R.id.pager_indicator), "今日上新");
        AppHost.settle(2500);
        List<String> today = SfApp.listTexts(shownList(superFan));
        assertTrue(today.toString(), today.containsAll(TODAY_BRANDS));
        // A brand of the next tab must not appear in today's list.
        assertFalse(today.contains("婴童服饰与用品。"));

        AppHost.click(superFan, "简约棉麻女装，自然舒适。");
        SuperfanBrandDetailActivity detail = SfApp.follow();
        // Tapping a card passes the brand id as the bid extra; 101 is the same id the brand-detail
        // link in SuperfanDetailScreensTest opens.
        assertEquals(101L, detail.getIntent().getLongExtra("bid", 0));
    }

    @Test
    public void searchIconOpensTheBrandSearchAndTheBellAsksForLogin() {
        SuperFanActivity superFan = SfApp.open(main, "name=sfmain");

        // The search icon starts the brand search through the link bridge.
        AppHost.click(superFan.findViewById(R.id.iv_right));
        SuperfanSearchActivity search = SfApp.follow();
        List<String> brands = SfApp.listTexts((ListView) AppHost.shown(search.getWindow().getDecorView(), R.id.listview));
        assertTrue(brands.toString(), brands.containsAll(Arrays.asList("热门品牌", "青禾衣坊", "暖居家纺")));

        AppHost.click(superFan.findViewById(R.id.im_remind));
        // With no user logged in, the bell starts the login screen instead of the reminders.
        assertEquals(LoginActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
    }

    @Test
    public void sflimitShowsTheLimitedSlotsAlone() {
        SfLimitActivity limit = SfApp.open(main, "name=sflimit");

        // The link opens the limited list on its own, so the tab indicator is gone.
        assertEquals(View.GONE, limit.findViewById(R.id.pager_indicator).getVisibility());
        List<String> texts = SfApp.listTexts((ListView) limit.findViewById(R.id.listview));
        // All four slots are listed, including tomorrow's, not only the slots around noon.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10:00", "14:00", "20:00", "明日10:00")));
        assertTrue(texts.toString(), texts.contains("【步履】步履 软底平底单鞋"));
    }

    @Test
    public void tdbrandsShowsTodaysBrandsAlone() {
        TodayBrandsActivity brands = SfApp.open(main, "name=tdbrands");

        assertEquals(View.GONE, brands.findViewById(R.id.pager_indicator).getVisibility());
        List<String> texts = SfApp.listTexts(shownList(brands));
        assertTrue(texts.toString(), texts.containsAll(TODAY_BRANDS));
        assertFalse(texts.toString(), texts.contains("【步履】步履 软底平底单鞋"));
    }

    @Test
    public void sfcatListsTheCategorysBrandsWithItsBanner() {
        ActivitySuperfanCategory category = SfApp.open(main, "name=sfcat&cid=1&adPos=sfcat1");

        ListView list = (ListView) category.findViewById(R.id.lv_superfan_category);
        List<String> texts = SfApp.listTexts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("简约棉麻女装，自然舒适。", "轻奢通勤女装。")));
        // The category's list holds its own brands and none of another category's.
        assertFalse(texts.toString(), texts.contains("商务休闲男装。"));

        // The title bar's right icon starts the brand search.
        AppHost.click(category.findViewById(R.id.uia_title_iv_right));
        assertEquals(SuperfanSearchActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
    }

    /** The brand list of the tab now shown. */
    private static ListView shownList(Activity activity) {
        // Several tab pages can hold a list with this id, so only the one on screen is the current
        // tab's.
        return (ListView) AppHost.shown(activity.getWindow().getDecorView(), R.id.lv_superfan_category);
    }
}
