/*
 * Registers or logs in by phone number in two steps. The code button runs SendCodeTask, which asks
 * whether the number already has an account and then sends a code. Only on success does it record
 * that answer in mBinded and mCheckedPhone, and show the password field for new accounts only. The
 * confirm button checks those fields, then runs PhoneLoginTask, which calls login or registration
 * based on the recorded answer. It hands the login data to PageLoginController and finishes with
 * RESULT_OK and the result under "data".
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetForceRegisterCheckPhoneNumParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneLoginParam;
import com.velrono.android.requestParam.GetForceRegisterPhoneRegParam;
import com.velrono.android.requestParam.GetForceRegisterSendVerifyCode2PhoneParam;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * 手机号注册/登录（mreg 协议，启动页 device_regist_target_page 以请求码 48 打开）。
 * 先查手机号是否已有账号（checkMobileAccount），再发验证码（语音或短信），
 * 已有账号走手机登录（mobileLogin），否则设置密码走手机快速注册（mobileFastReg）。
 * 成功后登录，并以 RESULT_OK 返回 "data"（LoginByPhoneNumBean），主 tab 据此显示欢迎页。
 */
public class ForceRegisterMainActivity extends BaseVerifyCodeActivity {

    /**
     * Read only to tag the "force_reg_open" log event with the caller's type.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Length of the code button's countdown: 1000 * 60 = 60 000 ms.
     */
    private final static int WAITING_MILLISECONDS_TIMEOUT = 1000 * 60;

    private EditText mEtPhone;
    private EditText mEtCode;
    /** 新账号的登录密码，只在手机号还没有账号时显示 */
    private EditText mEtPwd;

    /** 手机号已有账号：null 表示还没查过 */
    private Boolean mBinded;
    /**
     * The number that mBinded was checked for. Confirm requires the current input to match it, so
     * editing the number after requesting a code forces a new request.
     */
    private String mCheckedPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_force_register);
        setTitlebar(getString(R.string.scr_force_register_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtPwd = (EditText) findViewById(R.id.et_password);
        Button btnGetCode = (Button) findViewById(R.id.btn_get_code);
        setCodeButton(btnGetCode, R.string.scr_get_code, WAITING_MILLISECONDS_TIMEOUT);
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPhone returns null for unusable input; nothing is sent in that case.
                String phone = getPhone(mEtPhone);
                if (phone == null) {
                    return;
                }
                // The countdown starts before the request, so the button is locked at once, even
                // if the task later fails.
                startCounter();
                runTask(new SendCodeTask(ForceRegisterMainActivity.this, phone));
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhone(mEtPhone);
                if (phone == null) {
                    return;
                }
                String code = mEtCode.getText().toString().trim();
                // mBinded is still null until a code has been sent successfully. So confirm is
                // refused, with the code-empty message, when no code has been sent, when the
                // number was changed afterwards, or when the code field is blank.
                if (mBinded == null || !phone.equals(mCheckedPhone) || TextUtils.isEmpty(code)) {
                    VelronoToast.makeText(ForceRegisterMainActivity.this, R.string.scr_code_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwd = mEtPwd.getText().toString();
                // The password rule applies only to new accounts. For example, 5 characters is
                // rejected, while 6 and 16 are accepted. For an existing account the password is
                // passed along but never sent.
                if (!mBinded && (pwd.length() < 6 || pwd.length() > 16)) {
                    VelronoToast.makeText(ForceRegisterMainActivity.this, R.string.scr_password_invalid,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unboxing mBinded here cannot fail, because the null case returned above.
                runTask(new PhoneLoginTask(ForceRegisterMainActivity.this, phone, code, pwd, mBinded));
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        UserActLogCenter.onEvent(this, "force_reg_open", "type=" + getIntent().getStringExtra(EXTRA_TYPE));
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    /**
     * 查手机号是否已有账号，再发验证码；结果为 1 语音验证码、2 短信验证码。
     */
    private class SendCodeTask extends CodeTask<Integer> {

        private String phone;
        /**
         * Set in the background, but copied to the activity only in onSuccess. A failed send
         * therefore leaves the earlier check result and number in place.
         */
        private boolean binded;

        public SendCodeTask(Context ctx, String phone) {
            super(ctx);
            this.phone = phone;
        }

        @Override
        protected Integer getContent() throws HttpException {
            // Two requests run in order on the task's thread. If the account check throws, no code
            // is sent.
            VelronoBusiness business = VelronoBusiness.getInstance(ctx);
            GetForceRegisterCheckPhoneNumParam checkParam = new GetForceRegisterCheckPhoneNumParam(ctx);
            checkParam.setMobile(phone);
            binded = business.getForceRegisterCheckPhoneNum(checkParam);
            GetForceRegisterSendVerifyCode2PhoneParam sendParam = new GetForceRegisterSendVerifyCode2PhoneParam(ctx);
            sendParam.setMobile(phone);
            return business.getForceRegisterSendVerifyCode2Phone(sendParam);
        }

        @Override
        protected void onSuccess(Integer result) {
            mBinded = binded;
            mCheckedPhone = phone;
            mEtPwd.setVisibility(binded ? View.GONE : View.VISIBLE);
            // Only a result of 1 gets the voice-code message. Any other value, including null,
            // gets the normal sent message.
            VelronoToast.makeText(ctx, result != null && result == 1 ? R.string.scr_voice_code_sent
                    : R.string.send_send_sucess, Toast.LENGTH_SHORT).show();
        }
    }

    private class PhoneLoginTask extends ProgressTask<LoginByPhoneNumBean> {

        private String phone;
        private String code;
        private String pwd;
        private boolean binded;

        public PhoneLoginTask(Context ctx, String phone, String code, String pwd, boolean binded) {
            super(ctx);
            this.phone = phone;
            this.code = code;
            this.pwd = pwd;
            this.binded = binded;
        }

        @Override
        protected LoginByPhoneNumBean getContent() throws HttpException {
            VelronoBusiness business = VelronoBusiness.getInstance(ctx);
            // An existing account logs in with phone and code only. A new account is registered
            // with the password as well.
            if (binded) {
                GetForceRegisterPhoneLoginParam param = new GetForceRegisterPhoneLoginParam(ctx);
                param.setMobile(phone);
                param.setCode(code);
                return business.getForceLoginByPhone(param);
            }
            GetForceRegisterPhoneRegParam param = new GetForceRegisterPhoneRegParam(ctx);
            param.setMobile(phone);
            param.setCode(code);
            param.setUserpassword(pwd);
            return business.getForceRegByPhone(param);
        }

        @Override
        protected void onSuccess(LoginByPhoneNumBean result) {
            // A null result or invalid OAuth data counts as a failure. showError is called and the
            // screen stays open.
            if (result == null || !Utils.isUserOAuthValid(result.getUserOAuthData())) {
                showError(null);
                return;
            }
            PageLoginController.onLoginSuccess(ctx, result.getUserOAuthData());
            // Registration follow-up runs only when a new account was created, after the login
            // itself has been recorded.
            if (!binded) {
                PageLoginController.onRegSuccess(ctx);
            }
            Intent data = new Intent();
            data.putExtra("data", result);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
