/*
 * Robolectric tests for the edge rules of the product search: an empty keyword, the keyboard
 * search key, history and its suggestions, sort tabs, paging and the filter. Every test first sets
 * up the backend replacement. openSearch and openResults bring up the two screens and wait for
 * them to load. rows and prices read the result list straight from its adapter, so the checks see
 * every loaded row, not only those on screen. AppHost.nextStarted is called after each check on a
 * started intent, so the next peek only sees intents started later.
 */
package com.velrono.android.search;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.AsyncQueryShadow;
import com.velrono.android.activity.FilterActivity;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.HomeSearchResultActivity;
import com.velrono.android.adapter.HomeSearchResultProductAdapter;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the product search rests on: an empty keyword, the keyboard's search key, history and
 * its suggestions from the content provider, clearing it, sort tabs, paging and the filter's price
 * range and reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AsyncQueryShadow.class)
public class ProductSearchRulesTest {

    /** 45 snacks in the catalogue: more than the 40 of a page. */
    private static final String SNACKS = "%E5%B0%8F%E9%B2%9C%E9%93%BA";

    @Before
    public void backend() {
        AppHost.backend();
    }

    private static HomeSearchActivity openSearch() {
        // The screen is launched directly and then given 300 ms to load its history and hot words.
        HomeSearchActivity search = AppHost.launch(HomeSearchActivity.class,
                new Intent(AppHost.app(), HomeSearchActivity.class));
        AppHost.settle(300);
        return search;
    }

    private static HomeSearchResultActivity openResults(String keyword) {
        HomeSearchResultActivity result = AppHost.open(AppHost.app(),
                "ifanli://m.velrono.com/app/show/native?name=searchresult&keyword=" + keyword);
        // Waiting for a first row means the first page has arrived. rows gives an empty list until
        // the adapter is set, so the wait does not fail early.
        AppHost.settleUntil(() -> rows(result).size() > 0, 15000);
        return result;
    }

    private static List<ItemBean> rows(Activity result) {
        ListView list = result.findViewById(R.id.fragment_home_search_result_listview);
        List<ItemBean> out = new ArrayList<>();
        // The adapter is null before the first response, and that case yields an empty list
        // instead of failing.
        if (list.getAdapter() != null) {
            HomeSearchResultProductAdapter adapter = (HomeSearchResultProductAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                out.add(adapter.getItem(i));
            }
        }
        return out;
    }

    private static List<Float> prices(Activity result) {
        List<Float> out = new ArrayList<>();
        for (ItemBean item : rows(result)) {
            // Prices are collected in list order, so the sort checks below can compare neighbours.
            out.add(item.getPrice());
        }
        return out;
    }

    @Test
    public void searchLinkOpensTheSearchWhereAnEmptyKeywordOnlyAsksForText() {
        HomeSearchActivity search = AppHost.open(AppHost.app(), "ifanli://m.velrono.com/app/show/native?name=search");
        AppHost.settle(300);
        search.findViewById(R.id.home_search_pre_edit_head_search_btn).performClick();
        AppHost.settle(500);

        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A null peek means the empty keyword started nothing.
        assertNull(AppHost.peekStarted());
    }

    @Test
    public void searchAppendsHistoryWhichTheProviderSuggestsUntilCleared() {
        HomeSearchActivity search = openSearch();
        assertFalse(AppHost.texts(search).contains("清除搜索历史"));
        // No history yet: the hot words the screen shows are suggested while typing.
        Steps.shows(search, "连衣裙");
        AppHost.type(search, R.id.home_search_pre_edit_head_search_edit_btn, "连衣");
        AppHost.settle(200);
        assertTrue(AppHost.texts(search).toString(), AppHost.texts(search).contains("连衣裙"));
        AppHost.type(search, R.id.home_search_pre_edit_head_search_edit_btn, "衬衫");
        ((EditText) search.findViewById(R.id.home_search_pre_edit_head_search_edit_btn))
                .onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        AppHost.settleUntil(() -> AppHost.peekStarted() != null, 15000);
        // The intent is peeked to check its target, then taken with nextStarted, so that later
        // peeks only see intents started afterwards.
        assertEquals(HomeSearchResultActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
        AppHost.nextStarted();

        // Back on a search screen: the keyword is in the history and the provider suggests it.
        search = openSearch();
        Steps.shows(search, "衬衫");
        assertTrue(AppHost.texts(search).contains("清除搜索历史"));
        AppHost.type(search, R.id.home_search_pre_edit_head_search_edit_btn, "衬");
        AppHost.settle(200);
        Steps.tapRow(search, "衬衫");
        AppHost.settleUntil(() -> AppHost.peekStarted() != null, 15000);
        Intent again = AppHost.nextStarted();
        // The started result gets the keyword in its query extra, compared here in the same
        // percent-encoded form the searchresult link in ProductSearchJobTest carries.
        assertEquals("%E8%A1%AC%E8%A1%AB", again.getStringExtra("query"));

        // Clearing the box goes back to the history; its clear row empties it and the suggestions.
        AppHost.type(search, R.id.home_search_pre_edit_head_search_edit_btn, "");
        AppHost.settle(200);
        AppHost.click(search, "清除搜索历史");
        AppHost.settle(200);
        assertFalse(AppHost.texts(search).contains("衬衫"));
        AppHost.type(search, R.id.home_search_pre_edit_head_search_edit_btn, "衬");
        AppHost.settle(200);
        // After clearing, typing the prefix leaves only the typed text and the search button on
        // screen: no history row and no suggestion is left.
        assertEquals(List.of("衬", "搜索"), AppHost.texts(search));
    }

    @Test
    public void aKeywordWithABarePercentSignOpensItsResultsAndTheFilterTabItsFilter() {
        // keyword=50%25 reaches the screen as "50%", which is no valid encoded text.
        HomeSearchResultActivity result = AppHost.open(AppHost.app(),
                "ifanli://m.velrono.com/app/show/native?name=searchresult&keyword=50%25");
        // The pause lets the result screen handle the keyword without waiting for rows, since this
        // keyword may match nothing.
        AppHost.settle(500);

        result.findViewById(R.id.fragment_home_search_result_action_filter_container).performClick();
        FilterActivity filter = AppHost.follow();
        // The filter screen shows the keyword unchanged after the label, so the keyword reaches it
        // with no decoding error.
        assertTrue(AppHost.texts(filter).toString(), AppHost.texts(filter).contains("筛选：50%"));
    }

    @Test
    public void sortTabsReorderTheListFromTheBackend() {
        HomeSearchResultActivity result = openResults(SNACKS);
        // The unsorted prices serve as a baseline; the wait below ends once the list from the
        // backend differs from it.
        List<Float> unsorted = prices(result);

        // The first tap on the price tab sorts from the dearest, the next from the cheapest.
        result.findViewById(R.id.fragment_home_search_result_action_price_container).performClick();
        AppHost.settleUntil(() -> !prices(result).equals(unsorted), 15000);
        List<Float> desc = prices(result);
        for (int i = 1; i < desc.size(); i++) {
            assertTrue(desc.get(i - 1) >= desc.get(i));
        }
        // The dearest snack costs 143.6, compared with a tolerance of 0.01 because prices are
        // floats.
        assertEquals(143.6f, desc.get(0), 0.01f);

        result.findViewById(R.id.fragment_home_search_result_action_price_container).performClick();
        // The first price falling below 100 marks that the ascending list has replaced the
        // descending one, whose first price is 143.6.
        AppHost.settleUntil(() -> prices(result).get(0) < 100f, 15000);
        List<Float> asc = prices(result);
        for (int i = 1; i < asc.size(); i++) {
            assertTrue(asc.get(i - 1) <= asc.get(i));
        }
        assertEquals(6.9f, asc.get(0), 0.01f);

        result.findViewById(R.id.fragment_home_search_result_action_count_container).performClick();
        // The wait ends once the first row is no longer the cheapest snack at 6.9, so it assumes
        // the best seller has a different price.
        AppHost.settleUntil(() -> prices(result).get(0) != 6.9f, 15000);
        List<ItemBean> bySales = rows(result);
        for (int i = 1; i < bySales.size(); i++) {
            // Rows sorted by sales have non-increasing mVolume; equal volumes may appear in any
            // order.
            assertTrue(bySales.get(i - 1).mVolume >= bySales.get(i).mVolume);
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        HomeSearchResultActivity result = openResults(SNACKS);
        // The first page holds 40 of the 45 snacks.
        assertEquals(40, rows(result).size());

        AppHost.scrollToEnd((ListView) result.findViewById(R.id.fragment_home_search_result_listview));
        // Scrolling to the end loads the remaining 5 rows and appends them, giving 40 + 5 = 45.
        AppHost.settleUntil(() -> rows(result).size() == 45, 15000);
    }

    @Test
    public void filterPriceRangeNarrowsTheListAndResetClearsTheChoices() {
        HomeSearchResultActivity result = openResults(SNACKS);

        result.findViewById(R.id.fragment_home_search_result_header_filter_btn).performClick();
        // The request intent is peeked before following it, because receiveResult below needs it
        // to route the filter's result back.
        Intent request = AppHost.peekStarted();
        FilterActivity filter = AppHost.follow();
        Steps.shows(filter, "天猫");
        AppHost.type(filter, R.id.min, "20");
        AppHost.type(filter, R.id.max, "40");
        AppHost.click(filter, "确定");
        // The price range goes back as min and max joined by an underscore, here 20 and 40.
        assertEquals("20_40", shadowOf(filter).getResultIntent().getStringExtra("filter_price"));
        shadowOf(result).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Fewer than 40 rows means the filtered list has replaced the full first page.
        AppHost.settleUntil(() -> rows(result).size() < 40, 15000);
        for (float price : prices(result)) {
            // Both bounds are inclusive, so items priced exactly 20 or 40 pass.
            assertTrue(price >= 20 && price <= 40);
        }

        // A second filter: Tmall and a price chosen, then reset: nothing is chosen any more.
        result.findViewById(R.id.fragment_home_search_result_header_filter_btn).performClick();
        filter = AppHost.follow();
        Steps.shows(filter, "天猫");
        AppHost.click(filter, "天猫");
        // The second filter screen opens with the earlier minimum of 20 already filled in, so the
        // choices are carried over from the first filter.
        assertEquals("20", String.valueOf(((EditText) AppHost.shown(filter.getWindow().getDecorView(), R.id.min)).getText()));
        AppHost.click(filter, "重置");
        AppHost.settle(100);
        assertEquals("", String.valueOf(((EditText) AppHost.shown(filter.getWindow().getDecorView(), R.id.min)).getText()));
        AppHost.click(filter, "确定");
        Intent choice = shadowOf(filter).getResultIntent();
        // After reset the vendor extra is an empty string though the Tmall option had been picked,
        // and the price extra is missing entirely, not empty.
        assertEquals("", choice.getStringExtra("filter_vendor"));
        assertNull(choice.getStringExtra("filter_price"));
    }
}
