/*
 * Robolectric tests for the product search, each run the way a user reaches it. They start from
 * the main tab's search bar, from a searchresult link, or by launching the older search screen
 * directly. AsyncQueryShadow is installed for every test, and AppHost supplies the backend
 * replacement and tracks the started intents. The two shirt titles are shared with
 * SearchFilterJobTest, which starts from the same search.
 */
package com.velrono.android.search;

import android.app.Activity;
import android.content.Intent;

import com.velrono.android.AppHost;
import com.velrono.android.AsyncQueryShadow;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.HomeSearchResultActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.SearchActivity;
import com.velrono.android.activity.SearchResultActivity;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product search screens, each run as a user reaches it, against the backend
 * replacement: from the main tab's search bar, or from the link or intent the app opens it with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AsyncQueryShadow.class)
public class ProductSearchJobTest {

    /**
     * Both shirts match the keyword used below. SearchFilterJobTest relies on a filter dropping
     * the first one and keeping the second.
     */
    static final String SHIRT_1 = "云裳 真丝印花衬衫";
    static final String SHIRT_2 = "墨石男装 商务休闲衬衫";

    @Test
    public void homeSearchBarTypedKeywordOpensTheMatchingProducts() {
        AbstractMainTabActivity main = StartApp.run(false);
        // The search bar's id comes from the app module's R, not the lib R used for the search
        // screens.
        main.findViewById(com.velrono.android.superfan.apps.R.id.rly_search).performClick();
        HomeSearchActivity search = AppHost.follow();
        Steps.shows(search, "连衣裙"); // hot words from tb/hw
        assertTrue(AppHost.texts(search).contains("夏日清凉专场")); // the configured activity tile

        AppHost.type(search, R.id.home_search_pre_edit_head_search_edit_btn, "衬衫");
        search.findViewById(R.id.home_search_pre_edit_head_search_btn).performClick();
        // The result screen is started asynchronously after the click, so the test waits up to 15
        // seconds for a started intent before following it.
        AppHost.settleUntil(() -> AppHost.peekStarted() != null, 15000);
        HomeSearchResultActivity result = AppHost.follow();

        Steps.shows(result, SHIRT_1);
        List<String> texts = AppHost.texts(result);
        assertTrue(texts.contains(SHIRT_2));
        // The T-shirt is in the catalogue but does not match the keyword, so its absence shows the
        // results are filtered.
        assertFalse(texts.contains("青禾衣坊 纯棉印花短袖T恤女"));
    }

    @Test
    public void searchResultLinkListsTheKeywordAndAProductTapAsksForLoginThenOpensTheItem() {
        // This test skips app start and only sets up the backend replacement before opening the
        // link.
        AppHost.backend();
        HomeSearchResultActivity result = AppHost.open(AppHost.app(),
                "ifanli://m.velrono.com/app/show/native?name=searchresult&keyword=%E8%A1%AC%E8%A1%AB");
        Steps.shows(result, SHIRT_1);

        // A product tap from signed-out state only starts the login screen.
        Steps.tapRow(result, SHIRT_1);
        Intent login = AppHost.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Returning RESULT_OK from login, with an empty intent, stands in for a finished sign-in;
        // the result screen then starts the browser for the tapped product.
        shadowOf(result).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent item = AppHost.nextStarted();
        assertEquals(EmbededBrowser.class.getName(), item.getComponent().getClassName());
    }

    @Test
    public void olderSearchScreenOpensItsResultScreen() {
        AppHost.backend();
        // The older search screen is launched directly with an explicit intent, since the test
        // does not reach it from a link or the main tab.
        SearchActivity search = AppHost.launch(SearchActivity.class,
                new Intent(AppHost.app(), SearchActivity.class));
        AppHost.type(search, R.id.et_search, "衬衫");
        AppHost.click(search, "搜索");
        AppHost.settleUntil(() -> AppHost.peekStarted() != null, 15000);
        SearchResultActivity result = AppHost.follow();

        Steps.shows(result, SHIRT_1);
        assertTrue(AppHost.texts(result).contains(SHIRT_2));
    }
}
