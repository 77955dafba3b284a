package com.velrono.android.background;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.AppHost;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.manager.FileCache;
import com.velrono.android.service.BusinessIntentService;
import com.velrono.android.util.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** BusinessIntentService's two actions. */
@RunWith(RobolectricTestRunner.class)
public class BusinessIntentServiceTest {

    /** intent_action 2, started by the Application: the interstitials an earlier sync stored. */
    @Test
    public void atProcessStartTheStoredInterstitialsAreLoadedAndTheScreensTold() throws Exception {
        VelronoBusiness.getInstance(AppHost.app()).addInterstitialList(Collections.singletonList(new InterstitialBean(
                new JSONObject().put("id", "71").put("pageName", "sfmain").put("imgUrl", "http://m.api.velrono.com/img/F04B3C_560x700.png")
                        .put("linkUrl", "ifanli://m.velrono.com/app/show/native?name=sflimit")
                        .put("timeOfBegin", 0).put("timeOfEnd", 4102444800L))));

        AppHost.runStartedServices();
        AppHost.waitUntil(() -> shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .anyMatch(i -> Const.ACTION_INTERSTITIAL_READY.equals(i.getAction())), 5000);
        assertEquals("71", VelronoApplication.mInterstitialMap.get("sfmain").get(0).getId());
    }

    /**
     * intent_action 1, as the super-rebate page sends it when it closes: each value of the bundle
     * is kept in FileCache under its key, where the page reads it back next time.
     */
    @Test
    public void theSuperRebatePagesStateIsKeptUnderItsKeys() {
        HashMap<String, String> cats = new HashMap<>();
        cats.put("12", "女装");
        ArrayList<String> products = new ArrayList<>();
        products.add("8001");
        Bundle extra = new Bundle();
        extra.putSerializable("path_selected_cats", cats);
        extra.putSerializable("path_partial_complete_products", products);
        Intent intent = new Intent(AppHost.app(), BusinessIntentService.class);
        intent.putExtra("intent_action", 1);
        intent.putExtra("bundle_extra", extra);
        AppHost.app().startService(intent);

        AppHost.runStartedServices();
        // The service writes the keys one after the other on its own thread.
        AppHost.waitUntil(() -> FileCache.get(AppHost.app()).getAsObject("path_partial_complete_products") != null
                && FileCache.get(AppHost.app()).getAsObject("path_selected_cats") != null, 5000);
        assertEquals(cats, FileCache.get(AppHost.app()).getAsObject("path_selected_cats"));
        assertEquals(products, FileCache.get(AppHost.app()).getAsObject("path_partial_complete_products"));
    }
}
