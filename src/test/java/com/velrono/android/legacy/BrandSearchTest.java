/*
 * Walks the brand search from the brand index through keyword input to the product results, using
 * the backend's answers. The search helper types a keyword into et_search and clicks 搜索, and each
 * test then follows the activity that was started. Other tests check that the history keeps each
 * keyword once, newest first, until cleared, and that a keyword with no products gives a toast and
 * an empty list. Waits use 10000 ms because each screen loads from the backend.
 */
package com.velrono.android.legacy;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.SearchBrandActivity;
import com.velrono.android.activity.SearchBrandResultActivity;
import com.velrono.android.activity.SearchInputActivity;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The brand search: all-brands index → keyword input → paged product results. */
@RunWith(RobolectricTestRunner.class)
public class BrandSearchTest {

    @Test
    public void brandIndexLeadsThroughTheInputToTheBackendsResults() {
        AppHost.backend();
        SearchBrandActivity brands = AppHost.launch(SearchBrandActivity.class,
                new Intent(AppHost.app(), SearchBrandActivity.class));
        // 青禾衣坊 is a brand name loaded from the backend, and 热门品牌 is the header shown above the
        // brands.
        AppHost.waitUntil(() -> AppHost.texts(brands).contains("青禾衣坊"), 10000);
        assertTrue(AppHost.texts(brands).contains("热门品牌"));

        AppHost.click(brands, "搜索品牌或商品");
        SearchInputActivity input = AppHost.followStartedActivity();
        search(input, "青禾");

        SearchBrandResultActivity result = AppHost.followStartedActivity();
        // A result row joins the discount and the title with a slash, so waiting for this exact
        // text means the first page has been bound.
        AppHost.waitUntil(() -> AppHost.texts(result).contains("3.0折/青禾衣坊 纯棉印花短袖T恤女"), 10000);
        List<String> texts = AppHost.texts(result);
        assertTrue(texts.contains("青禾"));
        assertTrue(texts.contains("¥39"));
        ListView list = (ListView) result.findViewById(R.id.listview);
        // The backend offers three products for 青禾, so the adapter holds exactly three rows.
        assertEquals(3, list.getAdapter().getCount());

        // A product opens its own action through the link bridge, tagged with the search lc.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(CustomUrlBridgeActivity.class.getName(), open.getComponent().getClassName());
        // The bridge link carries the item page (i10001.htm) and the search tag
        // and_9_nsuper_search.
        assertTrue(open.getDataString().contains("i10001.htm"));
        assertTrue(open.getDataString().contains("and_9_nsuper_search"));
    }

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstUntilCleared() {
        AppHost.backend();
        SearchInputActivity input = AppHost.launch(SearchInputActivity.class,
                new Intent(AppHost.app(), SearchInputActivity.class));
        search(input, "青禾");
        search(input, "云裳");
        // 青禾 is searched a second time to check that it is not added twice and that it moves ahead
        // of 云裳.
        search(input, "青禾");

        SearchInputActivity again = AppHost.launch(SearchInputActivity.class,
                new Intent(AppHost.app(), SearchInputActivity.class));
        List<String> texts = AppHost.texts(again);
        assertEquals(1, texts.stream().filter("青禾"::equals).count());
        assertTrue(texts.indexOf("青禾") < texts.indexOf("云裳"));

        // The last text is the clear-history row, so clicking the adapter's last position clears
        // the list.
        assertEquals("清除搜索历史", texts.get(texts.size() - 1));
        ListView list = (ListView) again.findViewById(R.id.listview);
        // The click passes a null view and only a position.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        // The count drops to 0 at once; the screen's texts are checked only after the clock has
        // advanced.
        assertEquals(0, list.getAdapter().getCount());
        AppHost.advance(100);
        assertFalse(AppHost.texts(again).contains("云裳"));
    }

    @Test
    public void keywordWithoutProductsSaysSo() {
        AppHost.backend();
        // The result screen is started directly with EXTRA_KEYWORD, which skips the input screen.
        SearchBrandResultActivity result = AppHost.launch(SearchBrandResultActivity.class,
                new Intent(AppHost.app(), SearchBrandResultActivity.class)
                        .putExtra(SearchBrandResultActivity.EXTRA_KEYWORD, "没有这个牌子"));
        // The test waits for any toast and then checks its text, so a different toast fails the
        // assertion rather than timing out.
        AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) result.findViewById(R.id.listview)).getAdapter().getCount());
    }

    private static void search(SearchInputActivity input, String keyword) {
        ((EditText) input.findViewById(R.id.et_search)).setText(keyword);
        AppHost.click(input, "搜索");
    }
}
