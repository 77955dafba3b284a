package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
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
public class BindingPhoneActivity extends BaseSherlockSubActivity {

    public static final String EXTRA_TOKEN = "data";

    private final static int WAITING_MILLISECONDS = 1000;
    private final static int WAITING_MILLISECONDS_TIMEOUT = 1000 * 30;

    private AccessToken mToken;
    private EditText mEtPhone;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private CountDownTimer mCountDownTimer;
    private FLGenericTask<?> mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mToken = (AccessToken) getIntent().getSerializableExtra(EXTRA_TOKEN);
        setView(R.layout.scr_activity_binding_phone);
        setTitlebar(getString(R.string.scr_binding_phone_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhone();
                if (phone == null) {
                    return;
                }
                startCounter();
                Utils.cancelTask(mTask);
                mTask = new GetCodeTask(BindingPhoneActivity.this, phone);
                mTask.execute2();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhone();
                if (phone == null) {
                    return;
                }
                String code = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    VelronoToast.makeText(BindingPhoneActivity.this, R.string.scr_code_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.cancelTask(mTask);
                mTask = new BindTask(BindingPhoneActivity.this, phone, code);
                mTask.execute2();
            }
        });
        super.onCreate(savedInstanceState);
    }

    /**
     * 手机号不合法时提示并返回 null。
     */
    private String getPhone() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !Utils.validatePhone(phone)) {
            VelronoToast.makeText(this, R.string.retrieve_pwd_phone_input_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        return phone;
    }

    private void startCounter() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(WAITING_MILLISECONDS_TIMEOUT, WAITING_MILLISECONDS) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnGetCode.setEnabled(false);
                mBtnGetCode.setText(getString(R.string.scr_get_code) + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                mBtnGetCode.setEnabled(true);
                mBtnGetCode.setText(R.string.scr_get_code);
            }
        };
        mCountDownTimer.start();
    }

    private void stopCounter() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText(R.string.scr_get_code);
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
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

    private void showError(String msg) {
        VelronoToast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.net_data_error) : msg,
                Toast.LENGTH_SHORT).show();
    }

    private class GetCodeTask extends FLGenericTask<Boolean> {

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
            if (result) {
                VelronoToast.makeText(ctx, R.string.send_send_sucess, Toast.LENGTH_SHORT).show();
            } else {
                stopCounter();
                VelronoToast.makeText(ctx, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            stopCounter();
            showError(msg);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }

    private class BindTask extends FLGenericTask<RegisterBean> {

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
            api.sendVerifyCode(ctx, phone, code);
            RegisterBean bean;
            if (mToken != null) {
                // 联合登录的新用户：用第三方 token 注册账号，带上它的授权再绑定
                bean = api.regUnion(ctx, mToken.openId, mToken.token, mToken.type, mToken.nickName,
                        "", Utils.getIMEI(ctx));
                api.setAuthData(bean.getResult());
            } else {
                bean = new RegisterBean();
                bean.setResult(VelronoApplication.userAuthdata);
            }
            api.bindPhone(ctx, phone);
            bean.setSuccess(true);
            return bean;
        }

        @Override
        protected void onSuccess(RegisterBean result) {
            if (mToken != null) {
                PageLoginController.onLoginSuccess(ctx, result.getResult());
            }
            VelronoToast.makeText(ctx, R.string.scr_binding_phone_success, Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            data.putExtra("result", result);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        protected void onAnyError(int code, String msg) {
            showError(msg);
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }
}
