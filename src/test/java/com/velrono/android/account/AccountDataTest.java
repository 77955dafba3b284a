/*
 * Drives the account data screens against the stub backend as the demo user. Screens.openAsDemo
 * logs in through the gate once per test, and later Screens.open calls reuse that session. Actions
 * that move money go through submitWithCode, which reads the code the backend recorded for
 * DEMO_PHONE. Each test then reads the changed balances and records back from other screens.
 */
package com.velrono.android.account;

import android.app.Activity;
import android.view.View;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.DrawActivity;
import com.velrono.android.activity.DrawRecordActivity;
import com.velrono.android.activity.OrdersActivity;
import com.velrono.android.activity.PhoneFeeActivity;
import com.velrono.android.activity.UserVelronoActivity;
import com.velrono.android.lib.R;
import com.velrono.stub.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.velrono.android.account.Screens.LINK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {

    /**
     * Codes for the demo account's actions are looked up under this number, so it has to be the
     * phone the backend keeps for that account.
     */
    private static final String DEMO_PHONE = "13800000000";

    private static void assertShows(Activity screen, String... texts) {
        // Only the last text is waited for and the rest are checked at once, so list them so the
        // last one shows no earlier than the others. An empty texts array throws on the index
        // before any check.
        AppHost.waitUntil(() -> AppHost.texts(screen).contains(texts[texts.length - 1]), 8000);
        List<String> shown = AppHost.texts(screen);
        for (String t : texts) {
            assertTrue(t + " not in " + shown, shown.contains(t));
        }
    }

    /** Taps submit, waits for the code the backend sent to the user's phone, types it and submits. */
    private static void submitWithCode(Activity screen) {
        Screens.tap(screen, R.id.btn_submit);
        // The first tap asks the backend to send a code and reveals the code row. The code is
        // typed only after that row shows and the backend has recorded a code for DEMO_PHONE.
        AppHost.waitUntil(() -> screen.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE, 8000);
        AppHost.waitUntil(() -> Server.lastCode(DEMO_PHONE) != null, 8000);
        AppHost.type(screen, R.id.et_code, Server.lastCode(DEMO_PHONE));
        // Clearing toasts here leaves only the final submit's toast for callers to assert on.
        ShadowToast.reset();
        Screens.tap(screen, R.id.btn_submit);
    }

    @Test
    public void theRecordScreensListWhatTheBackendKeeps() {
        AbstractMainTabActivity main = StartApp.run(false);
        OrdersActivity orders = Screens.openAsDemo(main, LINK + "order");
        assertShows(orders, "青禾衣坊官方旗舰店", "待返利", "花间集美妆旗舰店", "已返利", "无效订单");

        // openAsDemo has already logged in, so this link and later ones open their screens
        // directly.
        UserVelronoActivity cash = Screens.open(main, LINK + "mycash");
        assertShows(cash, "返利兑现", "青禾衣坊官方旗舰店 订单返利", "待确认");
        UserVelronoActivity fb = Screens.open(main, LINK + "myfb");
        assertShows(fb, "可用返币：320 个", "签到奖励", "分享奖励");
        DrawRecordActivity records = Screens.open(main, LINK + "drawrecord");
        assertShows(records, "50", "已完成", "d***@velrono.example");
    }

    @Test
    public void cashOutAndPhoneFeeGoThroughWithTheCodeSentToThePhone() {
        AbstractMainTabActivity main = StartApp.run(false);
        UserVelronoActivity cash = Screens.openAsDemo(main, LINK + "mycash");
        Screens.tap(cash, R.id.btn_draw);
        DrawActivity draw = AppHost.followStartedActivity();
        assertShows(draw, "收款账户：demo@velrono.example");

        AppHost.type(draw, R.id.et_amount, "20");
        submitWithCode(draw);
        Screens.awaitFinish(draw);
        // No wait is needed for the toast, because submitWithCode cleared older ones and the
        // screen has finished.
        assertEquals(Screens.string(R.string.scr_draw_success), ShadowToast.getTextOfLatestToast());
        DrawRecordActivity records = Screens.open(main, LINK + "drawrecord");
        assertShows(records, "20", "处理中");

        PhoneFeeActivity fee = Screens.open(main, LINK + "phonefee");
        assertShows(fee, "可兑现返利：106.50 元");
        AppHost.type(fee, R.id.et_phone, "13900000031");
        // Choosing the 10 amount takes the 106.50 balance shown above down to the 96.50 checked at
        // the end.
        Screens.tap(fee, R.id.rb_amount_10);
        submitWithCode(fee);
        Screens.awaitFinish(fee);
        assertEquals(Screens.string(R.string.scr_phone_fee_success), ShadowToast.getTextOfLatestToast());
        assertShows(Screens.open(main, LINK + "mycash"), "可兑现返利：96.50 元");
    }

    @Test
    public void theCoinExchangeTakesTheCoinsFromTheCoinBalance() {
        AbstractMainTabActivity main = StartApp.run(false);
        DrawActivity exchange = Screens.openAsDemo(main, LINK + "drawfb");
        assertShows(exchange, "可用返币：320 个", "收款账户：demo@velrono.example");
        AppHost.type(exchange, R.id.et_amount, "300");
        submitWithCode(exchange);
        Screens.awaitFinish(exchange);
        // Exchanging 300 of the 320 coins leaves the 20 checked here, and the records screen lists
        // the 300 exchange.
        assertShows(Screens.open(main, LINK + "drawfb"), "可用返币：20 个");
        assertShows(Screens.open(main, LINK + "drawrecord"), "300集分宝", "处理中");
    }

    @Test
    public void cashOutErrorsShowTheirMessages() {
        AbstractMainTabActivity main = StartApp.run(false);
        DrawActivity draw = Screens.openAsDemo(main, LINK + "draw");
        assertShows(draw, "收款账户：demo@velrono.example");

        Screens.tap(draw, R.id.btn_submit);
        // With no amount typed, the screen refuses the submit itself, so its toast is read without
        // waiting.
        assertEquals(Screens.string(R.string.scr_draw_amount_invalid), ShadowToast.getTextOfLatestToast());
        AppHost.type(draw, R.id.et_amount, "1000");
        ShadowToast.reset();
        Screens.tap(draw, R.id.btn_submit);
        // An amount above the balance is refused by the backend, and its message arrives only
        // after a wait.
        assertEquals("可提现余额不足", Screens.awaitToast());

        AppHost.type(draw, R.id.et_amount, "5");
        Screens.tap(draw, R.id.btn_submit);
        // A valid amount makes the first tap request a code. The second tap, with the code field
        // still empty, is refused on the screen.
        AppHost.waitUntil(() -> draw.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE, 8000);
        ShadowToast.reset();
        Screens.tap(draw, R.id.btn_submit);
        assertEquals(Screens.string(R.string.scr_code_empty), ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the one sent, so the backend rejects it whatever
        // it generated.
        AppHost.type(draw, R.id.et_code, "000000".equals(Server.lastCode(DEMO_PHONE)) ? "111111" : "000000");
        Screens.tap(draw, R.id.btn_submit);
        assertEquals("验证码错误或已过期", Screens.awaitToast());
        assertFalse(draw.isFinishing());

        PhoneFeeActivity fee = Screens.open(main, LINK + "phonefee");
        AppHost.type(fee, R.id.et_phone, "13900000031");
        ShadowToast.reset();
        Screens.tap(fee, R.id.btn_submit);
        // A phone number with no amount chosen is refused on the screen before any request.
        assertEquals(Screens.string(R.string.scr_phone_fee_choose_amount), ShadowToast.getTextOfLatestToast());
    }
}
