/*
 * Robolectric tests of the account centre screen, run against the stub backend after a full cold
 * start. The first test logs in as demo, checks the figures the backend keeps for that user and
 * follows an entry link. It then logs out through the confirm dialog and checks that the local
 * token, the broadcast, the backend session and the login gate all agree. The second test
 * registers a second user directly on the backend, logs in as that user over the demo session, and
 * checks that the centre shows only the new user's figures.
 */
package com.velrono.android.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.NewContainerActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.Const;
import com.velrono.android.util.Utils;
import com.velrono.stub.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.velrono.android.account.Screens.LINK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    @Test
    public void theCentreShowsTheAccountOpensItsEntriesAndLogsOut() throws Exception {
        AbstractMainTabActivity main = StartApp.run(false);
        NewContainerActivity centre = Screens.openAsDemo(main, LINK + "account");
        AppHost.waitUntil(() -> AppHost.texts(centre).contains("demo"), 8000);
        // The id and token are saved before logout, so the backend session can still be checked
        // after the app has dropped them.
        long id = VelronoApplication.userAuthdata.id;
        String token = VelronoApplication.userAuthdata.verifyCode;
        // The rebate, coin and order figures the backend keeps for demo, under their entries.
        AppHost.waitUntil(() -> AppHost.texts(centre).contains("共 3 笔"), 8000);
        assertTrue(AppHost.texts(centre).containsAll(Arrays.asList("可用 126.50 元", "320 个F币")));

        // An entry of entry_user opens its link.
        AppHost.click(centre, "我的订单");
        // The entry only records an intent to the link bridge without starting it, so its data
        // string is checked directly.
        Intent entry = AppHost.nextStarted();
        assertEquals(CustomUrlBridgeActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(LINK + "order", entry.getDataString());

        // The total the backend keeps for demo (balance 126.5 + 50 cashed out), then logout.
        AppHost.scrollToEnd((ListView) centre.findViewById(com.velrono.android.superfan.apps.R.id.listview));
        assertTrue(AppHost.texts(centre).toString(), AppHost.texts(centre).contains("累计返利 176.5 元"));
        AppHost.click(centre, "退出登录");
        // The confirm dialog is the latest one shown; its positive button performs the logout.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 800 ms of app time, in eight steps, lets the logout request and its callbacks run.
        AppHost.settle(800);

        // Both the in-memory login and the stored token must now be invalid.
        assertFalse(Utils.isUserOAuthValid());
        assertFalse(Utils.isUserOAuthValid(VelronoPerference.getAuthToken(AppHost.app())));
        assertTrue(shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .anyMatch(i -> Const.ACTION_LOGOUT_SUCCESS.equals(i.getAction())));
        // The backend dropped the session (LogoutTask).
        AppHost.waitUntil(() -> !sessionValid(id, token), 8000);
        // The app goes home, and the account is behind the gate again.
        Intent home = AppHost.nextStarted();
        assertEquals(main.getClass().getName(), home.getComponent().getClassName());
        // Opening the account link again now records the login screen instead of the centre.
        Screens.open(main, LINK + "account");
        Intent gate = AppHost.nextStarted();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
    }

    @Test
    public void loggingInAsAnotherUserShowsThatUsersAccount() throws Exception {
        // The second user is registered on the backend directly, before the app starts, so the app
        // only meets that user at login.
        Map<String, String> reg = new HashMap<>();
        reg.put("username", "second");
        reg.put("userpw", "654321");
        AppHost.backend().call("POST", Server.FUN, "/api/user/userReg", reg);
        AbstractMainTabActivity main = StartApp.run(false);
        NewContainerActivity centre = Screens.openAsDemo(main, LINK + "account");
        AppHost.waitUntil(() -> AppHost.texts(centre).contains("320 个F币"), 8000);

        // Logged in again, as the second user, without logging out first.
        LoginActivity login = Screens.open(main, LINK + "login");
        // There is no logout first, so the app switches accounts while demo's session is still
        // held.
        AppHost.logIn(login, "second", "654321");
        Screens.awaitFinish(login);
        // A new centre screen is opened, so its figures come from a fresh load.
        NewContainerActivity again = Screens.open(main, LINK + "account");
        AppHost.waitUntil(() -> AppHost.texts(again).contains("second"), 8000);
        assertTrue(AppHost.texts(again).toString(), AppHost.texts(again).containsAll(Arrays.asList("0 个F币", "共 0 笔")));
        assertFalse(AppHost.texts(again).contains("demo"));
    }

    /**
     * Queries the backend's user info endpoint with the saved id and token. The session counts as
     * valid only when the answer's status is 1, and a failed call fails the test.
     */
    private static boolean sessionValid(long id, String token) {
        Map<String, String> p = new HashMap<>();
        p.put("userid", String.valueOf(id));
        p.put("verify_code", token);
        try {
            Object answer = AppHost.backend().call("GET", Server.PASS, "/mobileapi/v4/user/getUserInfo", p);
            return Integer.valueOf(1).equals(((Map<?, ?>) answer).get("status"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
