/*
 * A Robolectric test that runs a search from the main tab's search bar, opens the filter from the
 * results and picks an area. The area comes from the backend replacement's init data. The filter's
 * result is handed back to the result screen by hand through shadowOf, which then reloads. It
 * reuses ProductSearchJobTest's two shirt titles, since picking the area should drop the first
 * shirt and keep the second.
 */
package com.velrono.android.search;

import android.content.Intent;

import com.velrono.android.AppHost;
import com.velrono.android.AsyncQueryShadow;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.FilterActivity;
import com.velrono.android.activity.HomeSearchActivity;
import com.velrono.android.activity.HomeSearchResultActivity;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search filter, reached from the results of a search typed on the main tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AsyncQueryShadow.class)
public class SearchFilterJobTest {

    @Test
    public void filterByAnAreaFromTheBackendReloadsTheResults() {
        AbstractMainTabActivity main = StartApp.run(false);
        main.findViewById(com.velrono.android.superfan.apps.R.id.rly_search).performClick();
        HomeSearchActivity search = AppHost.follow();
        AppHost.type(search, R.id.home_search_pre_edit_head_search_edit_btn, "衬衫");
        search.findViewById(R.id.home_search_pre_edit_head_search_btn).performClick();
        // The result screen is started asynchronously, so the test waits for a started intent
        // before following it.
        AppHost.settleUntil(() -> AppHost.peekStarted() != null, 15000);
        HomeSearchResultActivity result = AppHost.follow();
        Steps.shows(result, ProductSearchJobTest.SHIRT_1);

        result.findViewById(R.id.fragment_home_search_result_header_filter_btn).performClick();
        // The request is peeked before following it, because receiveResult needs the same intent
        // to deliver the filter's answer.
        Intent request = AppHost.peekStarted();
        FilterActivity filter = AppHost.follow();
        Steps.shows(filter, "广州"); // areas from other/init
        assertTrue(AppHost.texts(filter).contains("天猫"));
        AppHost.click(filter, "广州");
        AppHost.click(filter, "确定");
        // Confirming finishes the filter screen; its result code and intent stay readable through
        // the shadow below.
        assertTrue(filter.isFinishing());

        shadowOf(result).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The first shirt disappearing marks the reload; the second shirt is then the one the area
        // filter kept.
        AppHost.settleUntil(() -> !AppHost.texts(result).contains(ProductSearchJobTest.SHIRT_1), 15000);
        Steps.shows(result, ProductSearchJobTest.SHIRT_2);
    }
}
