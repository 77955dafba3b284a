/*
 * Reuses SuperFanActivity to show only the brand tab. The second indicator is hidden, tab changes
 * are limited to "brandSale" and "todayNew" when the tabs contain them, each built fragment has
 * its bottom tab turned off, and the guide popup is suppressed.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.view.View;

import com.velrono.android.bean.TabBean;
import com.velrono.android.fragment.BaseSuperfanFragment;

public class TodayBrandsActivity extends SuperFanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mIndicator2.setVisibility(View.GONE);
        selectedTab = brandTabKey();
        selectedTabOutside = selectedTab;
    }

    @Override
    protected void changeFragment(String tabName) {
        // Any other tab name, including null, falls back to the brand tab.
        if (("brandSale".equals(tabName) || "todayNew".equals(tabName)) && hasTab(tabName)) {
            super.changeFragment(tabName);
        } else {
            super.changeFragment(brandTabKey());
        }
    }

    /** "brandSale", or "todayNew" where the tabs have no "brandSale" (style "a"). */
    private String brandTabKey() {
        return hasTab("brandSale") ? "brandSale" : "todayNew";
    }

    /**
     * Linear scan of tabs. A null list or a null entry counts as absent.
     */
    private boolean hasTab(String key) {
        if (tabs != null) {
            for (TabBean tab : tabs) {
                if (tab != null && key.equals(tab.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected BaseSuperfanFragment buildFragment(String tabName) {
        BaseSuperfanFragment fragment = super.buildFragment(tabName);
        if (fragment != null) {
            fragment.setHasBottomTab(false);
        }
        return fragment;
    }

    /**
     * Left empty, so this screen never shows the guide popup.
     */
    @Override
    protected void showGuidePop(String versionStyle) {
    }
}
