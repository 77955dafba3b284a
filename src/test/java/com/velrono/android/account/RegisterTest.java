/*
 * Checks registration by mail, by phone code, by the forced phone link and by phone binding, all
 * against the stub backend. openRegister reaches the register screen the way a user does, from the
 * login screen, and keeps that login screen in a static field so a test can return the register
 * result to it. Each success is proven by matching the logged-in id with the account the backend
 * holds under the new name or number.
 */
package com.velrono.android.account;

import android.app.Activity;

import com.velrono.android.AppHost;
import com.velrono.android.StartApp;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.BindingPhoneActivity;
import com.velrono.android.activity.ForceRegisterMainActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.RegisterSubmitVerifyCodeActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.stub.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.velrono.android.account.Screens.LINK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Set by every openRegister call and shared across this class, so it is valid only after
     * openRegister in the same test.
     */
    private static LoginActivity login;

    /** The register screen as a user reaches it: login, then "注册". */
    private static RegActivity openRegister(AbstractMainTabActivity main) {
        login = Screens.open(main, LINK + "login");
        AppHost.click(login, "注册");
        return AppHost.followStartedActivity();
    }

    private static void mailTab(RegActivity reg, String name, String mail, String pwd) {
        // The mail tab is selected on every call, whatever tab is showing.
        Screens.tap(reg, R.id.rl_register_mail);
        AppHost.type(reg, R.id.reg_username, name);
        AppHost.type(reg, R.id.reg_email, mail);
        AppHost.type(reg, R.id.reg_password, pwd);
        // Old toasts are cleared so the caller's awaitToast sees only this submit's answer.
        ShadowToast.reset();
        Screens.tap(reg, R.id.btn_confirm_mail);
    }

    @Test
    public void theMailTabRegistersAndLogsTheNewUserIn() {
        AbstractMainTabActivity main = StartApp.run(false);
        RegActivity reg = openRegister(main);

        mailTab(reg, "newbie01", "newbie01@velrono.example", "abc123");
        Screens.awaitFinish(reg);

        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The register screen reports how it succeeded in the success_type extra, and both mail
        // and phone registration give reg.
        assertEquals("reg", shadowOf(reg).getResultIntent().getStringExtra("success_type"));
        assertEquals(AppHost.backend().state().accountId("newbie01"), VelronoApplication.userAuthdata.id);
        // A registration also marks the app as newly registered, which
        // PageLoginController.isNewRegister reads.
        assertTrue(PageLoginController.isNewRegister(AppHost.app()));
        assertEquals(Screens.string(R.string.register_toast_success), ShadowToast.getTextOfLatestToast());
        // The login screen that opened it closes as logged in.
        AppHost.returnResult(login, reg);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void thePhoneTabRegistersWithTheCodeTheBackendSent() {
        AbstractMainTabActivity main = StartApp.run(false);
        RegActivity reg = openRegister(main);

        AppHost.type(reg, R.id.reg_phone, "13900000011");
        Screens.tap(reg, R.id.btn_confirm_phone);
        // Confirming a valid number has the backend send a code and opens the code screen. The
        // send toast is already present by the time that screen is followed.
        RegisterSubmitVerifyCodeActivity submit = Screens.awaitStarted(RegisterSubmitVerifyCodeActivity.class);
        assertEquals(Screens.string(R.string.send_send_sucess), ShadowToast.getTextOfLatestToast());
        AppHost.type(submit, R.id.et_code, Server.lastCode("13900000011"));
        AppHost.type(submit, R.id.et_password, "abc123");
        Screens.tap(submit, R.id.btn_submit);
        Screens.awaitFinish(submit);
        // The code screen's result closes the register screen with the same reg success type the
        // mail tab gives.
        AppHost.returnResult(reg, submit);

        assertTrue(reg.isFinishing());
        assertEquals("reg", shadowOf(reg).getResultIntent().getStringExtra("success_type"));
        assertEquals(AppHost.backend().state().accountId("13900000011"), VelronoApplication.userAuthdata.id);
    }

    @Test
    public void registrationErrorsShowTheirMessages() {
        AbstractMainTabActivity main = StartApp.run(false);
        RegActivity reg = openRegister(main);

        mailTab(reg, "", "a@b.cn", "abc123");
        // Checks go from the screen's own rules to the backend's: an empty name, a name the screen
        // rejects, then a name the backend already holds.
        assertEquals(Screens.string(R.string.register_toast_username), Screens.awaitToast());
        mailTab(reg, "ab", "a@b.cn", "abc123");
        assertEquals(Screens.string(R.string.register_toast_username_illegal), Screens.awaitToast());
        mailTab(reg, "demo", "a@b.cn", "abc123");
        assertEquals("该用户名已被注册", Screens.awaitToast());
        assertFalse(reg.isFinishing());

        Screens.tap(reg, R.id.rl_register_phone);
        AppHost.type(reg, R.id.reg_phone, "1390000");
        Screens.tap(reg, R.id.btn_confirm_phone);
        // A seven-digit number is refused on the screen, so the toast is read without waiting.
        assertEquals(Screens.string(R.string.register_toast_phone_illegal), ShadowToast.getTextOfLatestToast());

        // A wrong code keeps the code screen open with the backend's message.
        AppHost.type(reg, R.id.reg_phone, "13900000012");
        Screens.tap(reg, R.id.btn_confirm_phone);
        RegisterSubmitVerifyCodeActivity submit = Screens.awaitStarted(RegisterSubmitVerifyCodeActivity.class);
        // The typed code is chosen to differ from the one the backend sent.
        AppHost.type(submit, R.id.et_code, "000000".equals(Server.lastCode("13900000012")) ? "111111" : "000000");
        AppHost.type(submit, R.id.et_password, "abc123");
        ShadowToast.reset();
        Screens.tap(submit, R.id.btn_submit);
        assertEquals("验证码错误或已过期", Screens.awaitToast());
        assertFalse(submit.isFinishing());
        // A failed code leaves no valid session.
        assertFalse(Utils.isUserOAuthValid());
    }

    @Test
    public void thePhoneLinkLogsInOrRegistersByPhoneAndBindPhoneBindsIt() {
        AbstractMainTabActivity main = StartApp.run(false);
        // mreg: a new number registers with the code and a password.
        ForceRegisterMainActivity force = Screens.open(main, LINK + "mreg&type=1");
        AppHost.type(force, R.id.et_phone, "13900000021");
        Screens.tap(force, R.id.btn_get_code);
        AppHost.waitUntil(() -> Server.lastCode("13900000021") != null, 8000);
        AppHost.settle(800);
        AppHost.type(force, R.id.et_code, Server.lastCode("13900000021"));
        AppHost.type(force, R.id.et_password, "abc123");
        Screens.tap(force, R.id.btn_confirm);
        Screens.awaitFinish(force);
        assertEquals(Activity.RESULT_OK, shadowOf(force).getResultCode());
        // The new account is logged in and owns the number it registered with.
        assertEquals(AppHost.backend().state().accountId("13900000021"), VelronoApplication.userAuthdata.id);

        // bind_phone: the logged-in user binds another number with its code.
        BindingPhoneActivity bind = Screens.open(main, LINK + "bind_phone");
        AppHost.type(bind, R.id.et_phone, "13900000022");
        Screens.tap(bind, R.id.btn_get_code);
        AppHost.waitUntil(() -> Server.lastCode("13900000022") != null, 8000);
        AppHost.type(bind, R.id.et_code, Server.lastCode("13900000022"));
        Screens.tap(bind, R.id.btn_confirm);
        Screens.awaitFinish(bind);
        assertEquals(Screens.string(R.string.scr_binding_phone_success), ShadowToast.getTextOfLatestToast());
        // The bound number now maps to the same account as the logged-in user.
        assertEquals(VelronoApplication.userAuthdata.id, AppHost.backend().state().accountId("13900000022"));
    }
}
