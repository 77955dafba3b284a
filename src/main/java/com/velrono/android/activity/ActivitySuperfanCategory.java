/*
 * Shows the brand-category fragment full screen under a centred title bar with back and search
 * buttons. The fragment is added with the intent's extras as its arguments on a fresh start and
 * looked up by its "single_pane" tag after recreation. Back actions log "sf_class_return" before
 * closing, and search opens the search screen.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.fragment.BrandCategoryFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

public class ActivitySuperfanCategory extends BaseSherlockActivity {

    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_AD_POS = "adPos";
    /**
     * 设置距离顶部距离的值
     */
    public static final String EXTRA_MARGIN_TOP = "marginTop";
    
    private BrandCategoryFragment fragment;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_detail);
        setTitlebar("", R.drawable.icon_back, R.drawable.superfan_ic_search, 0);
        setTitleStyle(Gravity.CENTER, getResources().getColor(R.color.black), true);
        // On recreation the fragment manager restores the fragment itself, so adding again would
        // duplicate it; it is found by tag instead.
        if (savedInstanceState == null) {
            fragment = new BrandCategoryFragment();
            fragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, fragment, "single_pane").commit();
        } else {
            fragment = (BrandCategoryFragment) getSupportFragmentManager().findFragmentByTag(
                    "single_pane");
        }
        // Runs on both paths, because the listener and visibility hint are not restored with the
        // fragment.
        fragment.setIFragmentListener(this);
        fragment.setUserVisibleHint(true);
    }
    
    @Override
    public void onBackPressed() {
        UserActLogCenter.onEvent(context, "sf_class_return");
        super.onBackPressed();
    }
    
    @Override
    protected void handleTitleBarEvent(int event) {
        // Event 0 is the back icon and event 1 the search icon, matching the order given to
        // setTitlebar.
        if (event == 0) {
            UserActLogCenter.onEvent(context, "sf_class_return");
            finish();
        } else if (1 == event) {
            UserActLogCenter.onEvent(this, "sf_class_search");
            Intent i = new Intent(context, SuperfanSearchActivity.class);
            context.startActivity(i);
        }
    }
    
    
    
}
