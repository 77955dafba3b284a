/*
 * Checks the login screen against the stub backend: the gate a protected link raises, password
 * login and its errors, the register and recovery links, and the third-party buttons. Results move
 * between screens with AppHost.returnResult. A test starts a screen, acts on it, waits for it to
 * finish, then returns its result to the screen that asked. Login success is checked in three
 * places: the in-memory auth data, the stored token and the success broadcast.
 */
package com.velrono.android.account;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.BindingPhoneActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.NewContainerActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.RetrievePasswordActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.Const;
import com.velrono.android.util.Utils;
import com.velrono.stub.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.velrono.android.account.Screens.LINK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Opens the login screen by its own link rather than through a gate, so no caller waits for
     * its result.
     */
    private static LoginActivity openLogin(AbstractMainTabActivity main) {
        return Screens.open(main, LINK + "login");
    }

    @Test
    public void theAccountGateLogsTheUserInAndOpensTheAccountCentre() {
        AbstractMainTabActivity main = StartApp.run(false);
        NewContainerActivity centre = Screens.open(main, LINK + "account");
        // Reads the intent the account centre started before following it, to prove the gate chose
        // the login screen.
        Intent gate = AppHost.peekStarted();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        LoginActivity login = AppHost.followStartedActivity();

        AppHost.logIn(login, "demo", "123456");
        Screens.awaitFinish(login);

        // A successful login finishes with RESULT_OK and stores the demo account's id, 10086, both
        // in VelronoApplication.userAuthdata and in the preferences token.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(10086, VelronoApplication.userAuthdata.id);
        assertEquals(10086, VelronoPerference.getAuthToken(AppHost.app()).id);
        assertTrue(shadowOf(AppHost.app()).getBroadcastIntents().stream()
                .anyMatch(i -> Const.ACTION_LOGIN_SUCCESS.equals(i.getAction())));
        // The caller opens the account centre, titled with the name the backend keeps.
        AppHost.returnResult(centre, login);
        // The centre fills in the user name only after its own request, hence the wait before the
        // menu text is checked.
        AppHost.waitUntil(() -> AppHost.texts(centre).contains("demo"), 8000);
        assertTrue(AppHost.texts(centre).contains("我的订单"));
    }

    @Test
    public void emptyFieldsShowTheirHintsAndAWrongPasswordTheServersMessage() {
        AbstractMainTabActivity main = StartApp.run(false);
        LoginActivity login = openLogin(main);

        // Empty fields are refused on the screen in order: the user name first, then the password.
        AppHost.logIn(login, "", "");
        assertEquals(Screens.string(R.string.login_edittext_hint_username), Screens.awaitToast());
        AppHost.logIn(login, "demo", "");
        assertEquals(Screens.string(R.string.login_edittext_hint_pwd), Screens.awaitToast());

        AppHost.logIn(login, "demo", "654321");
        // The password hint from the step before is still the latest toast, so this check is
        // retried until the server's message replaces it.
        AppHost.waitUntil(() -> "用户名或密码错误".equals(Screens.awaitToast()), 8000);
        assertFalse(login.isFinishing());
        // A failed login leaves no valid session behind.
        assertFalse(Utils.isUserOAuthValid());
    }

    @Test
    public void showPasswordRegisterAndForgotDoWhatTheySay() {
        AbstractMainTabActivity main = StartApp.run(false);
        LoginActivity login = openLogin(main);
        EditText pwd = (EditText) login.findViewById(R.id.login_password);

        // Each tap of the icon flips the input type: plain text first, then back to text with the
        // password variation.
        Screens.tap(login, R.id.iv_login_display_psw);
        assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
        Screens.tap(login, R.id.iv_login_display_psw);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        AppHost.click(login, "注册");
        // getNextStartedActivityForResult removes the entry it returns, so the second call below
        // sees the recovery screen rather than the register one again.
        ShadowActivity.IntentForResult reg = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegActivity.class.getName(), reg.intent.getComponent().getClassName());
        // The request codes are pinned here, so changing them on the login screen fails this test.
        assertEquals(1, reg.requestCode);
        AppHost.click(login, "找回密码");
        ShadowActivity.IntentForResult forgot = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RetrievePasswordActivity.class.getName(), forgot.intent.getComponent().getClassName());
        assertEquals(52, forgot.requestCode);
    }

    @Test
    public void unionButtonsRunToTheirStandIns() {
        AbstractMainTabActivity main = StartApp.run(false);
        LoginActivity login = openLogin(main);

        // No WeChat app on this device: the code says so and sends nothing.
        Screens.tap(login, R.id.wechat_login);
        assertEquals(Screens.string(R.string.weixin_not_install), Screens.awaitToast());
        // QQ has no SDK; its controller reports that.
        Screens.tap(login, R.id.qq_login);
        assertEquals("暂不支持QQ账号登录", Screens.awaitToast());
        // Neither button closes the login screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aUnionLoginWithoutAccountRegistersItByBindingAPhone() {
        AbstractMainTabActivity main = StartApp.run(false);
        LoginActivity login = openLogin(main);
        Screens.tap(login, R.id.taobao_login);
        assertEquals("暂不支持淘宝账号登录", Screens.awaitToast());

        // The Taobao authorisation page hands back its return url (request 4) ...
        login.onActivityResult(4, Activity.RESULT_CANCELED, new Intent().putExtra(LoginActivity.TAOBAO_FETCH_URL,
                "https://oauth.taobao.com/oauth2?view=web#access_token=tbtoken1&taobao_user_id=7001"
                        + "&expires_in=3600&taobao_user_nick=tbnick01"));
        // ... the backend knows no account for it, so the user binds a phone to register one.
        BindingPhoneActivity binding = Screens.awaitStarted(BindingPhoneActivity.class);
        // The binding screen is started for a result under request 6, so its result returns to the
        // login screen below.
        assertEquals(6, shadowOf(login).getNextStartedActivityForResult().requestCode);
        AppHost.type(binding, R.id.et_phone, "13900000041");
        Screens.tap(binding, R.id.btn_get_code);
        // The code is typed only once the backend has recorded one for this number.
        AppHost.waitUntil(() -> Server.lastCode("13900000041") != null, 8000);
        AppHost.type(binding, R.id.et_code, Server.lastCode("13900000041"));
        Screens.tap(binding, R.id.btn_confirm);
        Screens.awaitFinish(binding);
        AppHost.returnResult(login, binding);

        // Binding the phone completes the union login. The login screen closes as logged in with
        // the account made for the Taobao nickname, and that same account now owns the bound
        // number.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        long id = AppHost.backend().state().accountId("tbnick01");
        assertEquals(id, VelronoApplication.userAuthdata.id);
        assertEquals(id, AppHost.backend().state().accountId("13900000041"));
    }

    @Test
    public void aWeChatResponseReachesLoginOrRegisterByItsState() {
        AbstractMainTabActivity main = StartApp.run(false);

        Activity entry = AppHost.launch(com.velrono.android.apps.wxapi.WXEntryActivity.class, wx(0, "wxcode1", "fanliappwechatlogintrack"));
        Intent next = AppHost.nextStarted();
        // The login state string sends the WeChat code to the login screen in the weixin_code
        // extra, and the entry activity closes itself.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wxcode1", next.getStringExtra("weixin_code"));
        assertTrue(entry.isFinishing());

        AppHost.launch(com.velrono.android.apps.wxapi.WXEntryActivity.class, wx(0, "wxcode2", "fanliappwechatregistertrack"));
        next = AppHost.nextStarted();
        // The register state string sends the code to the register screen instead.
        assertEquals(RegActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wxcode2", next.getStringExtra("weixin_code"));

        // The user cancelled in WeChat: nothing opens.
        entry = AppHost.launch(com.velrono.android.apps.wxapi.WXEntryActivity.class, wx(-2, null, "fanliappwechatlogintrack"));
        // An error code of -2 with no code starts nothing, yet the entry still finishes.
        assertNull(AppHost.nextStarted());
        assertTrue(entry.isFinishing());
    }

    /** The intent the WeChat app starts the entry activity with (as the SDK stand-in reads it). */
    private static Intent wx(int errCode, String code, String state) {
        return new Intent().setClassName(AppHost.app(), com.velrono.android.apps.wxapi.WXEntryActivity.class.getName())
                .putExtra("wx_errcode", errCode).putExtra("wx_code", code).putExtra("wx_state", state);
    }
}
