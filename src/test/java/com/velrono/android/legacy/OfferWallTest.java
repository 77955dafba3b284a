/*
 * Opens the offer-wall links from the running home with Utils.openVelronoScheme. The bridge
 * activity, which finishes at once, is followed, and then the wall it started. With no offers, the
 * dow wall shows empty lists on both tabs and a toast saying there is no data. The detail screen
 * is launched directly with the extras a wall row would carry.
 */
package com.velrono.android.legacy;

import android.content.Intent;
import android.view.View;

import com.fenreren.GaoDuanNativeActivity;
import com.fenreren.GaoDuanNativeDetailActivity;
import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.DLNativeActivity;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The offer walls the <scheme> adwall links open, over the ad SDK stand-ins that have no offers. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    @Test
    public void adwallDowLinkOpensTheOfferWallWithItsEmptyLists() {
        // The adwall_dow name leads to GaoDuanNativeActivity and adwall_dianle to
        // DLNativeActivity.
        Utils.openVelronoScheme(StartApp.run(false), "ifanli://m.velrono.com/app/show/native?name=adwall_dow");
        CustomUrlBridgeActivity bridge = AppHost.followStartedActivity();
        assertTrue(bridge.isFinishing());
        GaoDuanNativeActivity wall = AppHost.followStartedActivity();
        // 500 ms lets the wall's first list load and show its empty text and toast.
        AppHost.advance(500);

        List<String> texts = AppHost.texts(wall);
        assertTrue(texts.contains("任务汇总"));
        assertTrue(texts.contains("任务汇总列表为空"));
        assertEquals("暂时无数据,请稍后再试...", ShadowToast.getTextOfLatestToast());

        // The deep-task tab loads its own list, which is empty too.
        ((View) AppHost.find(wall.getWindow().getDecorView(), "深度任务").getParent()).performClick();
        AppHost.advance(500);
        assertTrue(AppHost.texts(wall).contains("深度任务列表为空"));
    }

    @Test
    public void adwallDianleLinkOpensTheSdkWall() {
        Utils.openVelronoScheme(StartApp.run(false), "ifanli://m.velrono.com/app/show/native?name=adwall_dianle");
        // The first activity followed here is the bridge; only the wall after it is checked.
        AppHost.followStartedActivity();
        DLNativeActivity wall = AppHost.followStartedActivity();
        assertFalse(wall.isFinishing());
    }

    @Test
    public void offerDetailShowsTheAppTheRowCarried() {
        // The extras the offer wall puts on a row it opens (GaoDuanNativeActivity.commonListClick).
        Intent intent = new Intent(AppHost.app(), GaoDuanNativeDetailActivity.class)
                .putExtra("name", "记账本").putExtra("size", "5.2M").putExtra("ver", "2.1")
                .putExtra("icon", "").putExtra("description", "每天记一笔").putExtra("money", "金币")
                .putExtra("status_height", 48).putExtra("number", "30").putExtra("cate", "注册")
                .putExtra("tips", "请注册账号，即可得奖励").putExtra("thumbnail", "[]")
                .putExtra("ad_video", "").putExtra("app_id", "7");
        GaoDuanNativeDetailActivity detail = AppHost.launch(GaoDuanNativeDetailActivity.class, intent);

        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.contains("软件详情"));
        assertTrue(texts.contains("记账本"));
        // The detail screen prefixes the version with 版本号: and the size with 大小:.
        assertTrue(texts.contains("版本号:2.1"));
        assertTrue(texts.contains("大小:5.2M"));
        assertTrue(texts.contains("每天记一笔"));
    }
}
