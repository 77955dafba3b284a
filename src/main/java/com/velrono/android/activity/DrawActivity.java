package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.CashAccountBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.VelronoTotalCountBean;
import com.velrono.android.bean.VerifyCode;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;

/**
 * 兑现。cash_type=1：返利兑现到绑定的支付宝或银行卡（autoCashDuixian）；
 * cash_type=2：返币兑换支付宝集分宝（autoCashAlipayJifen）。
 * 提交前先预检（prepareCash），需要时服务器发短信验证码，填入后再提交。
 * 带 needvirtua 时虚拟用户要先升级为正式账号（RegActivity visual_bind）。
 */
public class DrawActivity extends BaseSherlockSubActivity {

    public static final String EXTRA_CASH_TYPE = "cash_type";
    public static final int CASH_TYPE_VELRONO = 1;
    public static final int CASH_TYPE_JIFENBAO = 2;

    /** 支付方式 2：支付宝 */
    private static final String PAY_METHOD_ALIPAY = "2";

    private int mCashType;
    private TextView mTvBalance;
    private TextView mTvAccount;
    private EditText mEtAmount;
    private View mCodeArea;
    private TextView mTvCodeHint;
    private EditText mEtCode;
    private Button mBtnSubmit;

    private CashAccountBean mAccount;
    /** 当前金额的预检结果，改金额后作废 */
    private VerifyCode mVerifyCode;
    private FLGenericTask<?> mTask;
    private GetBalanceTask mBalanceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCashType = getIntent().getIntExtra(EXTRA_CASH_TYPE, CASH_TYPE_VELRONO);
        setView(R.layout.scr_activity_draw);
        setTitlebar(getString(mCashType == CASH_TYPE_JIFENBAO ? R.string.scr_draw_fb_title
                : R.string.scr_draw_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mEtAmount = (EditText) findViewById(R.id.et_amount);
        mCodeArea = findViewById(R.id.ll_code);
        mTvCodeHint = (TextView) findViewById(R.id.tv_code_hint);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setEnabled(false);
        mEtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mVerifyCode = null;
                mCodeArea.setVisibility(View.GONE);
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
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
        Utils.cancelTask(mTask);
        mTask = new GetAccountTask(this);
        mTask.execute2();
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

    private void onSubmit() {
        String amount = mEtAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount) || !isPositiveNumber(amount)) {
            VelronoToast.makeText(this, R.string.scr_draw_amount_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.cancelTask(mTask);
        if (mVerifyCode == null) {
            mTask = new PrepareCashTask(this, amount);
        } else {
            String code = mEtCode.getText().toString().trim();
            if (mVerifyCode.isNeed() && TextUtils.isEmpty(code)) {
                VelronoToast.makeText(this, R.string.scr_code_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            mTask = new CashTask(this, amount, code);
        }
        mTask.execute2();
    }

    private boolean isPositiveNumber(String amount) {
        try {
            if (mCashType == CASH_TYPE_JIFENBAO) {
                return Long.parseLong(amount) > 0;
            }
            return Float.parseFloat(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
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
            if (result == null) {
                return;
            }
            if (mCashType == CASH_TYPE_JIFENBAO) {
                mTvBalance.setText(getString(R.string.scr_balance_fb, result.getFb()));
            } else {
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

    /**
     * 收款账户：返利兑现用第一个绑定账户，集分宝只能到支付宝账户。
     */
    private class GetAccountTask extends FLGenericTask<ArrayList<CashAccountBean>> {

        public GetAccountTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected ArrayList<CashAccountBean> getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getBindedAccount(ctx);
        }

        @Override
        protected void onSuccess(ArrayList<CashAccountBean> result) {
            mAccount = null;
            if (result != null) {
                for (CashAccountBean account : result) {
                    if (mCashType != CASH_TYPE_JIFENBAO || PAY_METHOD_ALIPAY.equals(account.getPaymethod())) {
                        mAccount = account;
                        break;
                    }
                }
            }
            if (mAccount == null) {
                mTvAccount.setText(R.string.scr_draw_no_account);
                mBtnSubmit.setEnabled(false);
            } else {
                String bank = TextUtils.isEmpty(mAccount.getPaybank()) ? "" : mAccount.getPaybank() + " ";
                mTvAccount.setText(getString(R.string.scr_draw_account, bank + mAccount.getPayaccount()));
                mBtnSubmit.setEnabled(true);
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

    private class PrepareCashTask extends FLGenericTask<VerifyCode> {

        private String amount;

        public PrepareCashTask(Context ctx, String amount) {
            super(ctx);
            this.amount = amount;
        }

        @Override
        protected VerifyCode getContent() throws HttpException {
            String method = mCashType == CASH_TYPE_JIFENBAO ? PAY_METHOD_ALIPAY : mAccount.getPaymethod();
            VelronoApi api = VelronoApi.getInstance(ctx);
            VerifyCode verifyCode = api.checkNeedPassCode(ctx, method, mAccount.getPayaccount(),
                    amount, String.valueOf(mCashType));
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

    private class CashTask extends FLGenericTask<Boolean> {

        private String amount;
        private String code;

        public CashTask(Context ctx, String amount, String code) {
            super(ctx);
            this.amount = amount;
            this.code = code;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            VelronoApi api = VelronoApi.getInstance(ctx);
            if (mCashType == CASH_TYPE_JIFENBAO) {
                return api.autoCashAlipayJifen(ctx, Long.parseLong(amount), code);
            }
            return api.autoCashDuixian(ctx, Float.parseFloat(amount), mAccount.getPayaccount(),
                    mAccount.getPaymethod(), code);
        }

        @Override
        protected void onSuccess(Boolean result) {
            VelronoToast.makeText(ctx, R.string.scr_draw_success, Toast.LENGTH_SHORT).show();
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
