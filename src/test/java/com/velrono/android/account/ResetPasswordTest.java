/*
 * Checks password recovery from the login screen, by phone code and by mail code, against the stub
 * backend. openForgot reaches the recovery screen from a login screen it keeps in a static field.
 * Each success is proven by handing results back down the chain of screens, then logging in as
 * demo with the new password on that same login screen. Both ways end on the shared code screen,
 * which submit fills.
 */
package com.velrono.android.account;


import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.RegisterSubmitVerifyCodeActivity;
import com.velrono.android.activity.RetrievePasswordActivity;
import com.velrono.android.activity.RetrievePasswordByPhoneActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.stub.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.velrono.android.account.Screens.LINK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * Set by openForgot and used at the end of a test to log in with the new password, so it is
     * valid only after openForgot in the same test.
     */
    private static LoginActivity login;

    /** The forgot-password screen as a user reaches it: login, then "找回密码". */
    private static RetrievePasswordActivity openForgot(AbstractMainTabActivity main) {
        login = Screens.open(main, LINK + "login");
        AppHost.click(login, "找回密码");
        return AppHost.followStartedActivity();
    }

    /**
     * Both the phone way and the mail way open this same code screen.
     */
    private static RegisterSubmitVerifyCodeActivity awaitCodeScreen() {
        return Screens.awaitStarted(RegisterSubmitVerifyCodeActivity.class);
    }

    private static void submit(RegisterSubmitVerifyCodeActivity screen, String code, String pwd) {
        AppHost.type(screen, R.id.et_code, code);
        AppHost.type(screen, R.id.et_password, pwd);
        // Clearing old toasts makes each submit's message the latest one, whether the screen shows
        // it at once or the backend answers later.
        ShadowToast.reset();
        Screens.tap(screen, R.id.btn_submit);
    }

    @Test
    public void aCodeSentToThePhoneSetsANewPasswordThatLogsIn() {
        AbstractMainTabActivity main = StartApp.run(false);
        RetrievePasswordActivity forgot = openForgot(main);
        Screens.tap(forgot, R.id.btn_by_phone);
        RetrievePasswordByPhoneActivity byPhone = AppHost.followStartedActivity();

        AppHost.type(byPhone, R.id.set_phone, "13800000000");
        Screens.tap(byPhone, R.id.btn_confirm);
        RegisterSubmitVerifyCodeActivity code = awaitCodeScreen();
        // The code is read from the backend under the phone number that asked for it.
        submit(code, Server.lastCode("13800000000"), "654321");
        Screens.awaitFinish(code);
        assertEquals(Screens.string(R.string.scr_reset_password_success), ShadowToast.getTextOfLatestToast());
        // Each screen of the way closes, back to the login screen.
        AppHost.returnResult(byPhone, code);
        assertTrue(byPhone.isFinishing());
        AppHost.returnResult(forgot, byPhone);
        assertTrue(forgot.isFinishing());

        // Logging in as demo with the new password proves it was stored against that account.
        AppHost.logIn(login, "demo", "654321");
        Screens.awaitFinish(login);
        assertEquals(10086, VelronoApplication.userAuthdata.id);
    }

    @Test
    public void aCodeSentToTheMailSetsANewPassword() {
        AbstractMainTabActivity main = StartApp.run(false);
        RetrievePasswordActivity forgot = openForgot(main);

        AppHost.type(forgot, R.id.et_account, "demo@velrono.example");
        Screens.tap(forgot, R.id.btn_send_code);
        RegisterSubmitVerifyCodeActivity code = awaitCodeScreen();
        // The mail way opens the code screen straight from the recovery screen, so a single
        // hand-back closes the chain.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("验证码已发送至邮箱"));
        submit(code, Server.lastCode("demo@velrono.example"), "abcdef");
        Screens.awaitFinish(code);
        AppHost.returnResult(forgot, code);
        assertTrue(forgot.isFinishing());

        AppHost.logIn(login, "demo", "abcdef");
        Screens.awaitFinish(login);
        assertEquals(10086, VelronoApplication.userAuthdata.id);
    }

    @Test
    public void wrongInputsShowTheirMessages() {
        AbstractMainTabActivity main = StartApp.run(false);
        RetrievePasswordActivity forgot = openForgot(main);

        Screens.tap(forgot, R.id.btn_send_code);
        // Sending with the account field empty is refused on the screen, while an unknown mail
        // address is refused by the backend.
        assertEquals(Screens.string(R.string.scr_retrieve_account_empty), ShadowToast.getTextOfLatestToast());
        AppHost.type(forgot, R.id.et_account, "nobody@velrono.example");
        ShadowToast.reset();
        Screens.tap(forgot, R.id.btn_send_code);
        assertEquals("该邮箱未注册", Screens.awaitToast());

        Screens.tap(forgot, R.id.btn_by_phone);
        RetrievePasswordByPhoneActivity byPhone = AppHost.followStartedActivity();
        AppHost.type(byPhone, R.id.set_phone, "1380000");
        Screens.tap(byPhone, R.id.btn_confirm);
        // A seven-digit number fails the screen's check, while a well-formed number with no
        // account fails at the backend.
        assertEquals(Screens.string(R.string.retrieve_pwd_phone_input_error), ShadowToast.getTextOfLatestToast());
        AppHost.type(byPhone, R.id.set_phone, "13999999999");
        ShadowToast.reset();
        Screens.tap(byPhone, R.id.btn_confirm);
        assertEquals("该手机号未绑定账号", Screens.awaitToast());

        AppHost.type(byPhone, R.id.set_phone, "13800000000");
        Screens.tap(byPhone, R.id.btn_confirm);
        RegisterSubmitVerifyCodeActivity code = awaitCodeScreen();
        submit(code, "", "654321");
        assertEquals(Screens.string(R.string.scr_code_empty), ShadowToast.getTextOfLatestToast());
        submit(code, Server.lastCode("13800000000"), "123");
        // Even with a good code, a three-character password is refused on the screen.
        assertEquals(Screens.string(R.string.scr_password_invalid), ShadowToast.getTextOfLatestToast());
        // The code is chosen to differ from the one sent, so the backend rejects it and the screen
        // stays open.
        submit(code, "000000".equals(Server.lastCode("13800000000")) ? "111111" : "000000", "654321");
        assertEquals("验证码错误或已过期", Screens.awaitToast());
        assertFalse(code.isFinishing());
    }
}
