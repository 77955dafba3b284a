/*
 * Runs three flows against the stub backend at server noon. They are following a brand from its
 * detail screen, subscribing a keyword or an unreleased brand from an empty search result, and
 * using a queue code on a product of the upcoming slot. The first two tests start signed out, so
 * the first subscribe click routes through login. The backend's per-user Subs record is then read
 * to confirm each change.
 */
package com.velrono.android.superfan;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.SuperfanSearchResultActivity;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.stub.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Subscriptions (brand, keyword; login first) and queue codes, as the backend keeps them. */
@RunWith(RobolectricTestRunner.class)
public class SuperfanSubscribeRulesTest {

    private Activity main;
    /**
     * Fetched once per test for the demo user and read after the clicks, so the assertions depend
     * on it being the record the backend updates.
     */
    private State.Subs subs;

    @Before
    public void startAtNoon() {
        SfApp.serverAt(12, 0);
        main = StartApp.run(false);
        subs = AppHost.backend().state().subs(SfApp.DEMO_UID);
    }

    @Test
    public void brandConcernAsksForLoginThenFollowsAndUnfollows() {
        SuperfanBrandDetailActivity detail = SfApp.open(main, "name=sfbrand&bid=101");

        AppHost.click(detail, "+ 关注");
        // The follow click needs a signed-in user; loginFor completes the login, and the follow
        // then goes through, as the label and the brand set show.
        SfApp.loginFor(detail);
        assertTrue(AppHost.texts(detail).contains("已关注"));
        assertTrue(subs.brands.contains("101"));

        AppHost.click(detail, "已关注");
        AppHost.settle(2500);
        assertTrue(AppHost.texts(detail).contains("+ 关注"));
        assertFalse(subs.brands.contains("101"));
    }

    @Test
    public void aKeywordOrBrandWithoutResultsIsSubscribedAfterLoginAndUnsubscribed() {
        SuperfanSearchResultActivity result = SfApp.open(main, "name=sfsearch&keyword=" + Uri.encode("羽绒服"));
        assertTrue(AppHost.texts(result).containsAll(Arrays.asList("没有找到相关商品", "关注[羽绒服]，有相关商品时第一时间通知你", "关注")));

        // The no-result tips view has separate add and remove controls, each clicked by its id.
        AppHost.click(result.findViewById(R.id.superfan_search_no_result_tips_add_concern));
        SfApp.loginFor(result);
        assertTrue(AppHost.texts(result).contains("取消关注"));
        assertTrue(subs.keywords.contains("羽绒服"));
        AppHost.click(result.findViewById(R.id.superfan_search_no_result_tips_remove_concern));
        AppHost.settle(2500);
        assertTrue(AppHost.texts(result).contains("关注"));
        assertFalse(subs.keywords.contains("羽绒服"));

        // A brand not on sale yet is subscribed as the brand.
        SuperfanSearchResultActivity brand = SfApp.open(main, "name=sfsearch&keyword=" + Uri.encode("小熊宝贝"));
        assertTrue(AppHost.texts(brand).contains("关注品牌[小熊宝贝]，上新时第一时间通知你"));
        // The user signed in earlier in this test, so this click subscribes at once; the keyword
        // resolves to brand id 107 in the backend.
        AppHost.click(brand.findViewById(R.id.superfan_search_no_result_tips_add_concern));
        AppHost.settle(2500);
        assertTrue(AppHost.texts(brand).contains("取消关注"));
        assertTrue(subs.brands.contains("107"));
    }

    @Test
    public void aQueueCodeIsOfferedBeforeTheSlotAndUsedOnConfirmation() throws Exception {
        // Unlike the other tests, the user signs in before the brand list loads.
        SfApp.login(main);
        SuperfanBrandDetailActivity detail = SfApp.open(main, "name=sfbrand&bid=101");
        ListView list = (ListView) AppHost.shown(detail.getWindow().getDecorView(), R.id.listview);
        // 10001 is on sale (10:00), 10002 comes at 14:00, 10003 is sold out.
        assertEquals(Arrays.asList("马上抢", "插队购买", "已抢光"),
                Arrays.asList(SfApp.buttonText(SfApp.showRow(list, 1)), SfApp.buttonText(SfApp.showRow(list, 2)), SfApp.buttonText(SfApp.showRow(list, 3))));

        // Presses the 插队购买 button of the 14:00 product; the confirm dialog it shows is read back
        // as the latest dialog.
        SfApp.pressButton(SfApp.showRow(list, 2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
        assertEquals(Arrays.asList("使用插队码，提前5分钟抢购", "立即使用", "再想想"), texts);
        // button1 is the dialog's first button, the one that uses the code; afterwards the backend
        // lists 10002 among the user's used codes.
        AppHost.click(dialog.getWindow().getDecorView().findViewById(R.id.uia_dialog_button1));
        AppHost.settle(2500);

        assertTrue(AppHost.backend().state().usedQcodes(SfApp.DEMO_UID).contains("10002"));
        SuperfanProductBean product = (SuperfanProductBean) list.getItemAtPosition(2);
        assertTrue(product.isQcodeUsed());
        // With its code used, the product counts as open to buy, so its button shows the same 马上抢
        // label as the on-sale row.
        assertEquals("马上抢", SfApp.buttonText(SfApp.showRow(list, 2)));
    }
}
