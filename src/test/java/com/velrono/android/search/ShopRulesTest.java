/*
 * Robolectric tests for the rules of the shop screens against the backend replacement, which each
 * test sets up first. They check that each mall link opens the matching tab of the mall list, and
 * that the search bar and the more cell open the shop search. They also check the empty search and
 * the history of searched words and opened shops. The shop search is launched directly, and a
 * fresh one is opened whenever the test needs the saved history re-read.
 */
package com.velrono.android.search;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.velrono.android.AppHost;
import com.velrono.android.AsyncQueryShadow;
import com.velrono.android.activity.MallListActivity;
import com.velrono.android.activity.SearchShopActivity;
import com.velrono.android.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The rules of the shop screens: each mall link opens its tab, the search bar and the "more" cell
 * open the shop search, an empty shop search, and the shop search history with its clear row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AsyncQueryShadow.class)
public class ShopRulesTest {

    /**
     * Each mall and search screen is opened by appending its name to this link prefix.
     */
    private static final String LINK = "ifanli://m.velrono.com/app/show/native?name=";

    @Before
    public void backend() {
        AppHost.backend();
    }

    private static SearchShopActivity openShopSearch() {
        return AppHost.launch(SearchShopActivity.class, new Intent(AppHost.app(), SearchShopActivity.class));
    }

    @Test
    public void eachMallLinkOpensItsTabAndTheSearchBarAndMoreCellOpenTheShopSearch() {
        MallListActivity travel = AppHost.open(AppHost.app(), LINK + "travelmall");
        // The travel link opens page 2, the group-buy link page 1 and the hot link page 0, one
        // pager shared by the three lists.
        assertEquals(2, ((ViewPager) travel.findViewById(R.id.pager)).getCurrentItem());
        MallListActivity groupBuy = AppHost.open(AppHost.app(), LINK + "tuanmall");
        assertEquals(1, ((ViewPager) groupBuy.findViewById(R.id.pager)).getCurrentItem());
        MallListActivity hot = AppHost.open(AppHost.app(), LINK + "hotmall");
        assertEquals(0, ((ViewPager) hot.findViewById(R.id.pager)).getCurrentItem());

        hot.findViewById(R.id.rly_search).performClick();
        assertEquals(SearchShopActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
        // The search bar's intent is taken off the queue, so the next peek only sees the one the
        // more cell starts.
        AppHost.nextStarted();
        Steps.shows(hot, "更多商家 >");
        Steps.tapRow(hot, "更多商家 >");
        assertEquals(SearchShopActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
    }

    @Test
    public void emptyShopSearchOnlyAsksForText() {
        SearchShopActivity search = openShopSearch();
        AppHost.click(search, "搜索");
        // The 700 ms settle is longer than the pause the search waits after typing, so a delayed
        // search would have shown results by now.
        AppHost.settle(700);

        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Only the button's label is on screen: the empty search added no history row and showed
        // no results.
        assertEquals(List.of("搜索"), AppHost.texts(search));
        assertNull(AppHost.peekStarted());
    }

    @Test
    public void searchedWordsAndOpenedShopsMakeTheHistoryUntilItsClearRow() {
        SearchShopActivity search = openShopSearch();
        assertFalse(AppHost.texts(search).contains("清除搜索历史"));
        AppHost.type(search, R.id.et_search, "优品");
        AppHost.click(search, "搜索");
        Steps.shows(search, "优品网");
        Steps.tapRow(search, "优品网");
        // Opening the shop starts an intent that is taken off the queue; the visit is what adds
        // the shop itself to the history.
        AppHost.nextStarted();

        // The next shop search lists both, newest first, then the clear row.
        search = openShopSearch();
        List<String> texts = AppHost.texts(search);
        // The last three texts are the opened shop, then the searched word, then the clear row, so
        // the newest entry comes first.
        assertEquals(List.of("优品网", "优品", "清除搜索历史"), texts.subList(texts.size() - 3, texts.size()));

        // A history row searches its word again.
        Steps.tapRow(search, "优品");
        // The lambda below needs an effectively final variable, and search is reassigned later.
        SearchShopActivity searched = search;
        // The clear row disappearing marks that the results have replaced the history list.
        AppHost.settleUntil(() -> !AppHost.texts(searched).contains("清除搜索历史"), 15000);
        Steps.shows(search, "优品网");

        search = openShopSearch();
        Steps.tapRow(search, "清除搜索历史");
        assertEquals(List.of("搜索"), AppHost.texts(search));
        // A new shop search shows only the button too, so clearing removed the saved history, not
        // just the rows on one screen.
        assertEquals(List.of("搜索"), AppHost.texts(openShopSearch()));
    }
}
