/*
 * Binds a phone number to the account in two steps: the send-code button validates the phone,
 * starts a 30 second lock and runs GetCodeTask, and the confirm button validates phone and code
 * and runs BindTask. BindTask checks the code, registers and logs in a new union account when a
 * third-party token came with the intent, binds the phone, and returns the resulting RegisterBean.
 * Both tasks go through runTask, so starting one cancels the other.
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

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * 绑定手机：发送短信验证码（getVerifyCode），校验（sendVerifyCode）后绑定（bindPhone）。
 * 从联合登录进入时（extra "data" 为第三方 AccessToken，账号还不存在），校验通过后先用该 token
 * 注册联合账号并登录，再绑定手机，以 RESULT_OK 返回 "result"（RegisterBean）。
 */
public class BindingPhoneActivity extends BaseVerifyCodeActivity {

    public static final String EXTRA_TOKEN = "data";

    /**
     * Lock time of the send-code button: 30 × 1000 = 30000 ms, shown as a countdown in seconds.
     */
    private final static int WAITING_MILLISECONDS_TIMEOUT = 1000 * 30;

    private AccessToken mToken;
    private EditText mEtPhone;
    private EditText mEtCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the views are built; null means an already logged-in user binding a phone,
        // set means a new union login.
        mToken = (AccessToken) getIntent().getSerializableExtra(EXTRA_TOKEN);
        setView(R.layout.scr_activity_binding_phone);
        setTitlebar(getString(R.string.scr_binding_phone_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        Button btnGetCode = (Button) findViewById(R.id.btn_get_code);
        setCodeButton(btnGetCode, R.string.scr_get_code, WAITING_MILLISECONDS_TIMEOUT);
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhone(mEtPhone);
                if (phone == null) {
                    return;
                }
                // The counter starts before the request so the button locks at once; GetCodeTask
                // stops it again if sending fails.
                startCounter();
                runTask(new GetCodeTask(BindingPhoneActivity.this, phone));
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhone(mEtPhone);
                if (phone == null) {
                    return;
                }
                // The phone is validated again at confirm time because it may have been edited
                // after the code was sent.
                String code = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    VelronoToast.makeText(BindingPhoneActivity.this, R.string.scr_code_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                runTask(new BindTask(BindingPhoneActivity.this, phone, code));
            }
        });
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

    private class GetCodeTask extends CodeTask<Boolean> {

        private String phone;

        public GetCodeTask(Context ctx, String phone) {
            super(ctx);
            this.phone = phone;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getVerifyCode(ctx, phone, 1);
        }

        @Override
        protected void onSuccess(Boolean result) {
            onCodeSent(result);
        }
    }

    private class BindTask extends ProgressTask<RegisterBean> {

        private String phone;
        private String code;

        public BindTask(Context ctx, String phone, String code) {
            super(ctx);
            this.phone = phone;
            this.code = code;
        }

        @Override
        protected RegisterBean getContent() throws HttpException {
            VelronoApi api = VelronoApi.getInstance(ctx);
            // The code is checked first; if this throws HttpException nothing is registered or
            // bound.
            api.sendVerifyCode(ctx, phone, code);
            RegisterBean bean;
            if (mToken != null) {
                // 联合登录的新用户：用第三方 token 注册账号，带上它的授权再绑定
                bean = api.regUnion(ctx, mToken.openId, mToken.token, mToken.type, mToken.nickName,
                        "", Utils.getIMEI(ctx));
                // setAuthData takes the new account's auth data before bindPhone runs later in the
                // same task.
                api.setAuthData(bean.getResult());
            } else {
                // The existing login's auth data is wrapped in a RegisterBean so both paths return
                // the same type.
                bean = new RegisterBean();
                bean.setResult(VelronoApplication.userAuthdata);
            }
            api.bindPhone(ctx, phone);
            // Marked successful only after bindPhone returns, for both the registered and the
            // wrapped bean.
            bean.setSuccess(true);
            return bean;
        }

        @Override
        protected void onSuccess(RegisterBean result) {
            if (mToken != null) {
                // Only the union path completes a login here, on the main thread; an existing user
                // is already logged in.
                PageLoginController.onLoginSuccess(ctx, result.getResult());
            }
            VelronoToast.makeText(ctx, R.string.scr_binding_phone_success, Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            // The caller receives the RegisterBean under "result" together with RESULT_OK.
            data.putExtra("result", result);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
