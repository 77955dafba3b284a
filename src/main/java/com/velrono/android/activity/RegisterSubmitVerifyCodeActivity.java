/*
 * Second page of phone registration and of password reset, where the user enters the received code
 * plus a password. mFrom is read once from the intent and selects the title, the password hint,
 * the resend call and the submit task. mAccount and mResetType are the values the earlier page
 * passed in. The resend countdown starts on arrival and again on each resend click. Results go
 * back through setResult: a RegisterBean under "result" after registration, or a plain RESULT_OK
 * after a reset.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.MobileFastRegParam;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * 提交短信验证码。
 * resource_from=1（RegActivity 手机注册）：验证码和密码一起提交一键注册（mobileFastReg 第 2 步），
 * 成功后登录并以 RESULT_OK 返回 "result"（RegisterBean）。
 * resource_from=2（找回密码）：验证码和新密码提交重置（resetPassword），成功后 RESULT_OK。
 */
public class RegisterSubmitVerifyCodeActivity extends BaseVerifyCodeActivity {

    /**
     * Holds the account the code was sent to. For a reset by mail or user name this is that
     * account, not a phone number.
     */
    public static final String EXTRA_PHONE = "phone_number_extra";
    public static final String EXTRA_RESOURCE_FROM = "resource_from";
    public static final String EXTRA_VISUAL_BIND = "visual_bind";
    /** 找回密码的账号类型：VelronoApi.PHONE（默认）、MAIL 或 NAME */
    public static final String EXTRA_RESET_TYPE = "reset_type";

    public static final int FROM_REGISTER = 1;
    public static final int FROM_RETRIEVE_PWD = 2;

    /**
     * 1000 * 30 = 30000 ms, the countdown length handed to setCodeButton.
     */
    private final static int WAITING_MILLISECONDS_TIMEOUT = 1000 * 30;

    private String mAccount;
    private int mFrom;
    private int mResetType;
    private boolean mVisualBind;

    private EditText mEtCode;
    private EditText mEtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mAccount = intent.getStringExtra(EXTRA_PHONE);
        // A missing extra defaults to registration, so only callers that pass FROM_RETRIEVE_PWD
        // get the reset path.
        mFrom = intent.getIntExtra(EXTRA_RESOURCE_FROM, FROM_REGISTER);
        // Used only on the reset path; registration calls ignore it.
        mResetType = intent.getIntExtra(EXTRA_RESET_TYPE, VelronoApi.PHONE);
        mVisualBind = intent.getBooleanExtra(EXTRA_VISUAL_BIND, false);

        setView(R.layout.scr_activity_submit_verify_code);
        setTitlebar(getString(mFrom == FROM_RETRIEVE_PWD ? R.string.retrieve_pwd_title
                : R.string.scr_register_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        ((TextView) findViewById(R.id.tv_code_hint)).setText(getString(R.string.scr_code_sent_to, mAccount));
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtPwd = (EditText) findViewById(R.id.et_password);
        mEtPwd.setHint(mFrom == FROM_RETRIEVE_PWD ? R.string.scr_new_password_hint : R.string.scr_password_hint);
        Button btnResend = (Button) findViewById(R.id.btn_resend);
        setCodeButton(btnResend, R.string.scr_resend_code, WAITING_MILLISECONDS_TIMEOUT);
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown restarts before the request is sent; onCodeSent reports the task's
                // result afterwards.
                startCounter();
                runTask(new ResendTask(RegisterSubmitVerifyCodeActivity.this));
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed but the password is not, so spaces count toward the
                // password's length.
                String code = mEtCode.getText().toString().trim();
                String pwd = mEtPwd.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    VelronoToast.makeText(RegisterSubmitVerifyCodeActivity.this,
                            R.string.scr_code_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The length must be 6 to 16 inclusive: "abc12" (5 characters) and any
                // 17-character string are rejected, while "abc123" passes.
                if (pwd.length() < 6 || pwd.length() > 16) {
                    VelronoToast.makeText(RegisterSubmitVerifyCodeActivity.this,
                            R.string.scr_password_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // mFrom decides which server call receives the code and password.
                if (mFrom == FROM_RETRIEVE_PWD) {
                    runTask(new ResetPasswordTask(RegisterSubmitVerifyCodeActivity.this, code, pwd));
                } else {
                    runTask(new FastRegTask(RegisterSubmitVerifyCodeActivity.this, code, pwd));
                }
            }
        });
        // 上一页刚发过验证码
        startCounter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    /**
     * 重新发送验证码：注册走 mobileFastReg 第 1 步，找回密码走 sendVerifyCodeForReset。
     */
    private class ResendTask extends CodeTask<Boolean> {

        public ResendTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected Boolean getContent() throws HttpException {
            if (mFrom == FROM_RETRIEVE_PWD) {
                String result = VelronoApi.getInstance(ctx).sendRetrievePwdMail(ctx, mAccount, mResetType);
                // The success rule depends on the account type. A phone reset needs the exact
                // reply "1"; a mail or user-name reset needs a reply containing "@". So a reply of
                // "1" for a mail reset counts as failure.
                if (mResetType == VelronoApi.PHONE ? "1".equals(result) : (result != null && result.contains("@"))) {
                    return true;
                }
                // The failure is thrown as an HttpException, so the task takes its error path
                // instead of onSuccess. It carries the server reply as its message, or a default
                // text when the reply is empty.
                throw new HttpException(TextUtils.isEmpty(result) ? getString(R.string.verify_code_failed) : result);
            }
            MobileFastRegParam param = new MobileFastRegParam(ctx);
            param.setMobile(mAccount);
            // Step "1" asks for the code to be sent; FastRegTask later sends step "2" with the
            // code to finish registration.
            param.setMobilestep("1");
            // Any non-null reply counts as sent; the bean's content is not inspected.
            return VelronoApi.getInstance(ctx).MobileFastReg(param) != null;
        }

        @Override
        protected void onSuccess(Boolean result) {
            onCodeSent(result);
        }
    }

    private class FastRegTask extends ProgressTask<RegisterBean> {

        private String code;
        private String pwd;

        public FastRegTask(Context ctx, String code, String pwd) {
            super(ctx);
            this.code = code;
            this.pwd = pwd;
        }

        @Override
        protected RegisterBean getContent() throws HttpException {
            MobileFastRegParam param = new MobileFastRegParam(ctx);
            param.setMobile(mAccount);
            param.setMobilestep("2");
            param.setRand_code(code);
            param.setUserpassword(pwd);
            return VelronoApi.getInstance(ctx).MobileFastReg(param);
        }

        @Override
        protected void onSuccess(RegisterBean result) {
            // A null bean, or one whose result fails isUserOAuthValid, is treated as failure and
            // the page stays open.
            if (result == null || !Utils.isUserOAuthValid(result.getResult())) {
                showError(null);
                return;
            }
            // onLoginSuccess runs before the bean is returned, so it has finished by the time the
            // caller receives the result.
            PageLoginController.onLoginSuccess(ctx, result.getResult());
            result.setSuccess(true);
            // Carries the visual_bind extra back to the caller inside the bean.
            result.setVisual(mVisualBind);
            Intent data = new Intent();
            data.putExtra("result", result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class ResetPasswordTask extends ProgressTask<Boolean> {

        private String code;
        private String pwd;

        public ResetPasswordTask(Context ctx, String code, String pwd) {
            super(ctx);
            this.code = code;
            this.pwd = pwd;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).sendNewPassword(ctx, mAccount, code, pwd, mResetType);
        }

        @Override
        protected void onSuccess(Boolean result) {
            VelronoToast.makeText(ctx, R.string.scr_reset_password_success, Toast.LENGTH_SHORT).show();
            // RESULT_OK lets RetrievePasswordActivity close itself as well.
            setResult(RESULT_OK);
            finish();
        }
    }
}
