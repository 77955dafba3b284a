/*
 * Shows search results in a sub-activity by hosting a single fragment in the layout's content
 * container. On a fresh launch the fragment is built from the launching intent's extras. After the
 * activity is recreated, the fragment kept under a fixed tag is looked up and placed again. A
 * later search intent with a non-empty query is logged as an event before it reaches the
 * superclass.
 */
package com.velrono.android.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.HomeSearchResultFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HomeSearchResultActivity extends BaseSherlockSubActivity implements View.OnClickListener{
    public static final String EXTRA_URL = "homeSearchResultActivity_extra_url";
    public static final String EXTRA_OTHER_DATA = "homeSearchResultActivity_extra_data";
    public static final String EXTRA_LIST_DATA = "homeSearchResultActivity_extra_list_data";
    public static final String FILTER_STRING_LOCALE = "filter_locale";
    public static final String FILTER_STRING_BRAND = "filter_brand";
    public static final String FILTER_STRING_VENDOR = "filter_vendor";
    public static final String FILTER_STRING_PRICE = "filter_price";
    public static final String IS_MERCHANT = "is_merchant";

    /**
     * The class's simple name is the tag that lets the fragment be found again after recreation.
     */
    private static final String FRAGMENT_TAG = HomeSearchResultActivity.class.getSimpleName();
    private HomeSearchResultFragment mContentFragment;

    @Override
    protected void handleTitleBarEvent(int eventId) {
        switch (eventId) {
            // Only title bar event 0 closes the screen; every other event id is ignored.
            case 0:
                this.finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_home_search_result, 2);
        setOnGestureEnable(true);
        fillFragment(savedInstanceState);
    }

    private void fillFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null bundle means a fresh launch, so the intent's extras become the fragment's
        // arguments.
        if (savedInstanceState == null) {
            mContentFragment = HomeSearchResultFragment.newInstance(
                    intentToFragmentArguments(getIntent()));
        } else {
            // On recreation the fragment manager already holds the fragment, so it is reused
            // rather than rebuilt.
            mContentFragment = (HomeSearchResultFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        if (transaction != null) {
            // Replace keeps just one fragment in the container under the tag.
            transaction.replace(R.id.activity_home_search_content, mContentFragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String kwd = intent.getStringExtra(SearchManager.QUERY);
        if (!TextUtils.isEmpty(kwd)) {
            String decoded = kwd;
            try {
                // This decodes the keyword as UTF-8, and a '+' in the keyword becomes a space.
                // If UTF-8 is reported unsupported or the keyword is malformed, the raw keyword
                // is logged instead.
                decoded = URLDecoder.decode(kwd, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalArgumentException e) {
            }
            UserActLogCenter.onEvent(this, "search_result_open", "wd=" + decoded);
            // A missing or empty query skips this call, so such intents never reach the superclass
            // here.
            super.onNewIntent(intent);
        }
    }
}
