/*
 * Hosts SuperFanSearchFragment in the fragment container, with the action bar hidden and a
 * "search" analytics event logged. On first creation it passes the intent extras as the fragment's
 * arguments and adds the fragment under a tag.
 */
package com.velrono.android.activity;

import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.fragment.SuperFanSearchFragment;
import com.velrono.android.lib.R;
import com.umeng.analytics.MobclickAgent;

public class SearchBrandActivity extends BaseSherlockActivity {
    private  SuperFanSearchFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        MobclickAgent.onEvent(SearchBrandActivity.this, "search");
        getSupportActionBar().hide();
        if (savedInstanceState == null) {
            mFragment = new SuperFanSearchFragment();
            mFragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().add(com.velrono.android.superfan.apps.R.id.root_container, mFragment, "superfan_search_fragment").commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up by tag instead of being added a second time.
            mFragment = (SuperFanSearchFragment)getSupportFragmentManager().findFragmentByTag("superfan_search_fragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
