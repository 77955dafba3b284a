/*
 * Sets the backend's brand-card style to "b" and its clock to noon before the app starts, then
 * opens the today's-brands tab. It checks that a visible SuperfanBrandsPagerFragment now holds the
 * list, and that the first row after the headers is a BrandView2 card still showing the brand's
 * text.
 */
package com.velrono.android.superfan;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.fragment.SuperfanBrandsPagerFragment;
import com.velrono.android.lib.R;
import com.velrono.android.view.BrandView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** With the backend's brand-card style "b", today's brands come in the pager fragment as BrandView2 cards. */
@RunWith(RobolectricTestRunner.class)
public class SuperfanBrandStyleTest {

    @Test
    public void styleBShowsTodaysBrandsInThePagerWithTheSecondCard() {
        SfApp.serverAt(12, 0);
        AppHost.backend().state().setBrandStyle("b");
        Activity main = StartApp.run(false);
        SuperFanActivity superFan = SfApp.open(main, "name=sfmain");

        AppHost.click(superFan.findViewById(R.id.pager_indicator), "今日上新");
        AppHost.settle(2500);

        boolean pager = false;
        for (Fragment f : superFan.getSupportFragmentManager().getFragments()) {
            // Only a pager fragment that is visible sets the flag; added but hidden fragments do
            // not count.
            pager |= f instanceof SuperfanBrandsPagerFragment && f.isVisible();
        }
        assertTrue(pager);
        ListView list = (ListView) AppHost.shown(superFan.getWindow().getDecorView(), R.id.lv_superfan_category);
        // Skipping the header count assumes the list sits at the top, so the child index equals
        // the adapter position.
        assertTrue(list.getChildAt(list.getHeaderViewsCount()) instanceof BrandView2);
        assertTrue(SfApp.listTexts(list).toString(), SfApp.listTexts(list).contains("简约棉麻女装，自然舒适。"));
    }
}
