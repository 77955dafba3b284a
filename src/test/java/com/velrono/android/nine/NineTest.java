/*
 * Robolectric tests for the 9.9 bargain flow. Each test starts the app or opens a link, then
 * follows the activities it starts through AppHost. openBargains walks from the home entry through
 * the link bridge to THSActivity and waits for the first product, and the tests build on that
 * screen. tab and grid look up a category's list fragment and its grid, so a test can check what
 * one tab loaded. The other tests cover the bargain search, topic albums and the browse history
 * reached by link.
 */
package com.velrono.android.nine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.NineSearchActivity;
import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.NineSearchResultActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.activity.TbVisitHistoryActivity;
import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.fragment.NewTHSListItemFragment;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.view.BannerView;
import com.velrono.android.web.WebHost;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 9.9 bargains, their search, the topic albums and the Taobao browse history. */
@RunWith(RobolectricTestRunner.class)
public class NineTest {

    /** Home → 9块9 → the bargain screen with its tabs, banner, buttons and products. */
    private static Activity openBargains() {
        // false is passed as-is to StartApp.run; every other test in this package that starts from
        // the home screen uses the same value.
        Activity main = StartApp.run(false);
        AppHost.click(main, "9块9");
        // The home entry never opens the bargain screen directly: it goes through the link bridge
        // first, and the next follow then yields the screen the bridge started.
        Activity bridge = AppHost.followStartedActivity();
        assertEquals(CustomUrlBridgeActivity.class, bridge.getClass());
        Activity ths = AppHost.followStartedActivity();
        assertEquals(THSActivity.class, ths.getClass());
        // The bridge passes the screen's type as an int extra; 0 is only the default used when the
        // extra is missing.
        assertEquals(4, ths.getIntent().getIntExtra("type", 0));
        // Waiting for the first product's title means the backend's list has arrived, so callers
        // can inspect the tabs and grids at once.
        AppHost.waitForText(ths, "纯棉船袜5双装");
        return ths;
    }

    @Test
    public void homeEntryOpensTheBargainsWithTheirTabsBannerButtonsAndProducts() {
        Activity ths = openBargains();
        // The extra settle gives the banner, the button grid and the first-visit tips popup time
        // to appear before the assertions below.
        AppHost.settle(1500);

        assertTrue(AppHost.texts(ths).containsAll(java.util.Arrays.asList(
                "9块9", "全部", "服饰", "居家", "美食", "数码配件", "夏日专场",
                "今日上新10件", "夏季冰丝防晒袖套", "¥9.9", "¥29包邮", "已售5200件")));
        BannerView banner = (BannerView) ths.findViewById(R.id.banner1);
        // Both counts come from the backend replacement's data: two banner slides and three
        // buttons in the grid under the banner.
        assertEquals(2, banner.getCount());
        GridView buttons = (GridView) ths.findViewById(R.id.banner_grid);
        assertEquals(3, buttons.getAdapter().getCount());
        // The first visit points at the search icon once.
        PopupWindow tips = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(tips.isShowing());
        // The tip's text sits in the popup content's second child, index 1, so a layout change
        // that reorders its children breaks this check.
        assertEquals("搜索9块9商品", ((TextView) ((ViewGroup) tips.getContentView()).getChildAt(1)).getText().toString());
        // The flag is stored once the tip has been shown, which is what keeps the tip from coming
        // back on later visits.
        assertTrue(VelronoPerference.getBoolean(ths, "is_nine_first", false));

        // The category grid under the arrow picks a tab, which loads its own products.
        ths.findViewById(R.id.arrow_area).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        GridView cats = (GridView) popup.getChildAt(0);
        // The category popup's grid lists the tabs in pager order, so position 4 is the fifth tab.
        assertEquals("数码配件", ((TextView) cats.getAdapter().getView(4, null, cats)).getText().toString());
        cats.performItemClick(cats.getAdapter().getView(4, null, cats), 4, 4);
        ViewPager pager = (ViewPager) ths.findViewById(R.id.pager);
        // Picking grid position 4 moves the pager to page 4, but the fragment on that page has
        // category id 5, so page index and category id differ here.
        assertEquals(4, pager.getCurrentItem());
        NewTHSListItemFragment tab = tab(ths, 5);
        // Three products is that category's full list from the backend, so the wait also shows
        // that the tab loaded its own data, not the "all" tab's.
        AppHost.waitUntil(() -> grid(tab).getAdapter().getCount() == 3, 10000);
    }

    @Test
    public void aTabLoadsItsNextPageAtTheEndAndStartsOverWhenPulledDown() {
        Activity ths = openBargains();
        AppHost.click(ths, "居家");
        // Clicking the tab by its label selects it; the fragment is then looked up by its category
        // id, 3, not by its pager position.
        GridView grid = grid(tab(ths, 3));
        // A first page holds 40 items; the wait allows up to ten seconds for the load to finish.
        AppHost.waitUntil(() -> grid.getAdapter().getCount() == 40, 10000);

        AppHost.scrollToEnd(grid);
        // The category has 44 items in all, so the end of the grid fetches a second page of 4 that
        // is appended, giving 44 rows with indices 0 to 43.
        AppHost.waitUntil(() -> grid.getAdapter().getCount() == 44, 10000);
        assertEquals("香薰蜡烛 大号", ((ItemTHSBean) grid.getAdapter().getItem(43)).getTitle());

        AppHost.scrollTo(grid, 0);
        // The pull gesture goes to the grid's parent, which holds the refresh; the count falling
        // back to 40 shows a refresh replaces the list with page one instead of appending.
        AppHost.pullDown((View) grid.getParent());
        AppHost.waitUntil(() -> grid.getAdapter().getCount() == 40, 10000);
    }

    @Test
    public void aProductOpensItsPageAfterSignInAndANoticeFirstShowsItsDialog() {
        Activity ths = openBargains();

        AppHost.click(ths, "纯棉船袜5双装");
        Activity bridge = AppHost.followStartedActivity();
        // No user is signed in yet, so the bridge first starts the login screen before it opens
        // any product.
        Activity login = AppHost.followStartedActivity();
        assertEquals(LoginActivity.class, login.getClass());
        AppHost.logInAsDemo(login);
        // The login result goes back to the bridge, which only then starts the browser page for
        // the product.
        AppHost.returnResult(bridge, login);
        Activity page = AppHost.followStartedActivity();
        assertEquals(EmbededBrowser.class, page.getClass());
        String url = shadowOf(WebHost.webView(page)).getLastLoadedUrl();
        // The page loads a redirect link built from the product. It starts with a fixed prefix,
        // carries the item's own link URL-encoded in the go parameter, and holds the signed-in
        // demo user's uid. The item's pid comes last.
        assertTrue(url, url.startsWith("http://fun.rebate.example/goshop/go?id=712&"));
        assertTrue(url, url.contains("go=http%3A%2F%2Fa.m.taobao.com%2Fi2002.htm"));
        assertTrue(url, url.contains("uid=10086") && url.endsWith("&pid=2002"));

        // An item not on sale yet shows its notice; its button then opens the item.
        WebHost.tapItem(grid(tab(ths, 0)), "迷你USB小风扇");
        Activity dialog = AppHost.followStartedActivity();
        assertEquals(NoAnimationDialogActivity.class, dialog.getClass());
        assertTrue(AppHost.texts(dialog).contains("今晚20点开抢，先去看看吧"));
        AppHost.click(dialog, "先去看看");
        // The dialog's button both finishes the dialog and starts the bridge for the item,
        // identified by its num_id.
        assertTrue(dialog.isFinishing());
        Intent link = AppHost.nextStarted();
        assertEquals(CustomUrlBridgeActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getDataString().contains("num_id=2010"));
    }

    @Test
    public void theSearchIconSearchesTheBargainsAndKeepsTheHistory() {
        THSActivity ths = (THSActivity) openBargains();

        // The search icon is the right-hand image of the screen's base layout.
        ths.mBaseLayout.mIvRight.performClick();
        Activity search = AppHost.followStartedActivity();
        assertEquals(NineSearchActivity.class, search.getClass());
        AppHost.waitForText(search, "坚果");
        search.findViewById(R.id.btn_search).performClick();
        // An empty keyword only shows this toast; the null check below proves no activity was
        // started.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.nextStarted());

        ((EditText) search.findViewById(R.id.et_search)).setText("袜");
        search.findViewById(R.id.btn_search).performClick();
        Activity result = AppHost.followStartedActivity();
        assertEquals(NineSearchResultActivity.class, result.getClass());
        AppHost.waitForText(result, "纯棉船袜5双装");
        // The nut product does not match the keyword, so its absence shows the result screen
        // filters instead of listing every bargain.
        assertTrue(!AppHost.texts(result).contains("原味坚果小包装"));

        // Back on the search screen the keyword is in the history; a hot word searches at once.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        WebHost.tapItem((AdapterView<?>) search.findViewById(R.id.list_history), "袜");
        // A history row starts the result screen again, with the keyword passed in the
        // EXTRA_KEYWORD extra.
        assertEquals("袜", AppHost.<Activity>followStartedActivity().getIntent()
                .getStringExtra(NineSearchResultActivity.EXTRA_KEYWORD));
        WebHost.tapItem((AdapterView<?>) search.findViewById(R.id.grid_hotwords), "坚果");
        Activity nuts = AppHost.followStartedActivity();
        AppHost.waitForText(nuts, "原味坚果小包装");
    }

    @Test
    public void aTopicLinkOpensTheAlbumWithItsBannerAndProducts() {
        StartApp.run(false);

        // The native-show link names the album and passes its id as aid; opening it goes straight
        // to the album screen.
        AppHost.openLink("ifanli://m.velrono.com/app/show/native?name=album99&aid=901");
        Activity album = AppHost.followStartedActivity();
        assertEquals(ZhuanChangActivity.class, album.getClass());
        AppHost.waitForText(album, "迷你USB小风扇");
        assertTrue(AppHost.texts(album).containsAll(java.util.Arrays.asList(
                "夏日清凉专场", "夏季冰丝防晒袖套", "折叠晾衣架10个装", "柠檬片冲饮罐装")));
        // The sock product is on the bargain screen but not in this album, so the album lists only
        // its own items.
        assertTrue(!AppHost.texts(album).contains("纯棉船袜5双装"));
        assertEquals(1, ((BannerView) album.findViewById(R.id.zc_banner)).getCount());

        WebHost.tapItem((AdapterView<?>) album.findViewById(R.id.zc_grid), "柠檬片冲饮罐装");
        Intent item = AppHost.nextStarted();
        assertEquals(CustomUrlBridgeActivity.class.getName(), item.getComponent().getClassName());
        assertTrue(item.getDataString(), item.getDataString().contains("num_id=2007"));
    }

    @Test
    public void theBrowseHistoryListsTheItemsTheSignedInUserViewed() {
        StartApp.run(false);
        AppHost.openLink("ifanli://m.velrono.com/app/login");
        AppHost.logInAsDemo(AppHost.followStartedActivity());
        // Logging in may have queued started intents; clearing them lets the next follow reach the
        // history screen opened below.
        AppHost.clearStarted();

        AppHost.openLink("ifanli://m.velrono.com/app/show/native?name=product_browser_history");
        Activity history = AppHost.followStartedActivity();
        assertEquals(TbVisitHistoryActivity.class, history.getClass());
        AppHost.waitForText(history, "纯棉船袜5双装");
        java.util.List<String> texts = AppHost.texts(history);
        // indexOf gives each row's position, so this checks the three rows appear in a fixed
        // order: the nuts, then the T-shirt, then the socks.
        assertTrue(texts.toString(), texts.indexOf("原味坚果小包装") < texts.indexOf("青禾衣坊 纯棉印花短袖T恤女")
                && texts.indexOf("青禾衣坊 纯棉印花短袖T恤女") < texts.indexOf("纯棉船袜5双装"));
        // Each row shows the item's selling price (the T-shirt sells at 39, listed at 129).
        assertTrue(texts.toString(), texts.contains("39.0") && !texts.contains("129.0"));

        // Tapping a history row opens that item through the bridge, identified by its num_id.
        WebHost.tapItem((AdapterView<?>) history.findViewById(R.id.list), "原味坚果小包装");
        Intent item = AppHost.nextStarted();
        assertEquals(CustomUrlBridgeActivity.class.getName(), item.getComponent().getClassName());
        assertTrue(item.getDataString(), item.getDataString().contains("num_id=2006"));
    }

    private static NewTHSListItemFragment tab(Activity ths, int catId) {
        // The category tabs are child fragments of the fragment tagged single_pane.
        Fragment list = ((FragmentActivity) ths).getSupportFragmentManager().findFragmentByTag("single_pane");
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            // Tabs are matched by category id rather than pager position, because the two differ,
            // as the first test shows.
            if (f instanceof NewTHSListItemFragment && ((NewTHSListItemFragment) f).getCatId() == catId) {
                return (NewTHSListItemFragment) f;
            }
        }
        // A tab whose fragment is not in the child manager fails the test here instead of
        // returning null.
        throw new AssertionError("no tab " + catId);
    }

    private static GridView grid(NewTHSListItemFragment tab) {
        // getView is only non-null once the tab's view exists, so callers first make the tab
        // current or visible.
        return (GridView) tab.getView().findViewById(R.id.gv_list);
    }
}
