package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.VelronoTotalCountBean;
import com.velrono.android.bean.VerifyCode;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * 返利充话费：把待兑现返利兑现为手机话费。与返利兑现同一流程（prepareCash 预检、
 * 需要时填短信验证码、autoCashDuixian），收款账户为手机号，支付方式为话费。
 * 带 needvirtua 时虚拟用户要先升级为正式账号。
 */
public class PhoneFeeActivity extends BaseSherlockSubActivity {

    /** 支付方式 3：手机话费 */
    private static final String PAY_METHOD_PHONE_FEE = "3";
    private static final String CASH_TYPE_VELRONO = "1";

    private TextView mTvBalance;
    private EditText mEtPhone;
    private RadioGroup mRgAmount;
    private View mCodeArea;
    private TextView mTvCodeHint;
    private EditText mEtCode;

    /** 当前手机号和面额的预检结果，改动后作废 */
    private VerifyCode mVerifyCode;
    private FLGenericTask<?> mTask;
    private GetBalanceTask mBalanceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_phone_fee);
        setTitlebar(getString(R.string.scr_phone_fee_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mRgAmount = (RadioGroup) findViewById(R.id.rg_amount);
        mCodeArea = findViewById(R.id.ll_code);
        mTvCodeHint = (TextView) findViewById(R.id.tv_code_hint);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                resetVerify();
            }
        });
        mRgAmount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                resetVerify();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        if (getIntent().getBooleanExtra(VIRTUALFLAG, false) && VelronoApplication.userAuthdata != null
                && VelronoApplication.userAuthdata.loginType == UserOAuthData.LOGIN_TYPE_VISUAL) {
            Intent intent = new Intent(this, RegActivity.class);
            intent.putExtra(LoginActivity.VISUAL_BIND, true);
            startActivityForResult(intent, ACCESS_AUTHORIZE_FROM_REG);
            return;
        }
        mBalanceTask = new GetBalanceTask(this);
        mBalanceTask.execute2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACCESS_AUTHORIZE_FROM_REG) {
            if (resultCode == RESULT_OK) {
                initData();
            } else {
                finish();
            }
        }
    }

    private void resetVerify() {
        mVerifyCode = null;
        mCodeArea.setVisibility(View.GONE);
    }

    private String getAmount() {
        int checked = mRgAmount.getCheckedRadioButtonId();
        if (checked == R.id.rb_amount_10) {
            return "10";
        } else if (checked == R.id.rb_amount_30) {
            return "30";
        } else if (checked == R.id.rb_amount_50) {
            return "50";
        } else if (checked == R.id.rb_amount_100) {
            return "100";
        }
        return null;
    }

    private void onSubmit() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !Utils.validatePhone(phone)) {
            VelronoToast.makeText(this, R.string.retrieve_pwd_phone_input_error, Toast.LENGTH_SHORT).show();
            return;
        }
        String amount = getAmount();
        if (amount == null) {
            VelronoToast.makeText(this, R.string.scr_phone_fee_choose_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.cancelTask(mTask);
        if (mVerifyCode == null) {
            mTask = new PrepareTask(this, phone, amount);
        } else {
            String code = mEtCode.getText().toString().trim();
            if (mVerifyCode.isNeed() && TextUtils.isEmpty(code)) {
                VelronoToast.makeText(this, R.string.scr_code_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            mTask = new RechargeTask(this, phone, amount, code);
        }
        mTask.execute2();
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        Utils.cancelTask(mBalanceTask);
        super.cancelTask();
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

    private class GetBalanceTask extends FLGenericTask<VelronoTotalCountBean> {

        public GetBalanceTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected VelronoTotalCountBean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).countToatalQuery();
        }

        @Override
        protected void onSuccess(VelronoTotalCountBean result) {
            if (result != null) {
                mTvBalance.setText(getString(R.string.scr_balance_velrono,
                        String.format("%.2f", result.getVelrono())));
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }

    private class PrepareTask extends FLGenericTask<VerifyCode> {

        private String phone;
        private String amount;

        public PrepareTask(Context ctx, String phone, String amount) {
            super(ctx);
            this.phone = phone;
            this.amount = amount;
        }

        @Override
        protected VerifyCode getContent() throws HttpException {
            VelronoApi api = VelronoApi.getInstance(ctx);
            VerifyCode verifyCode = api.checkNeedPassCode(ctx, PAY_METHOD_PHONE_FEE, phone,
                    amount, CASH_TYPE_VELRONO);
            if (verifyCode != null && verifyCode.isNeed()) {
                // 验证码发到预检返回的（账户绑定的）手机
                api.getVerifyCode(ctx, verifyCode.getMobile(), 1);
            }
            return verifyCode;
        }

        @Override
        protected void onSuccess(VerifyCode result) {
            if (result == null) {
                showError(null);
                return;
            }
            mVerifyCode = result;
            if (result.isNeed()) {
                mCodeArea.setVisibility(View.VISIBLE);
                mTvCodeHint.setText(getString(R.string.scr_code_sent_to, result.getMobile()));
                mEtCode.requestFocus();
            } else {
                onSubmit();
            }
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

    private class RechargeTask extends FLGenericTask<Boolean> {

        private String phone;
        private String amount;
        private String code;

        public RechargeTask(Context ctx, String phone, String amount, String code) {
            super(ctx);
            this.phone = phone;
            this.amount = amount;
            this.code = code;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).autoCashDuixian(ctx, Float.parseFloat(amount), phone,
                    PAY_METHOD_PHONE_FEE, code);
        }

        @Override
        protected void onSuccess(Boolean result) {
            VelronoToast.makeText(ctx, R.string.scr_phone_fee_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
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
