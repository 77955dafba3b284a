/*
 * Drives the cash-out flow shared by its subclasses in two rounds: the first submit runs
 * PrepareCashTask, which asks the server whether a code is needed and, if so, has one sent to the
 * mobile the check returned; the second submit runs CashTask with the entered code through the
 * overridable cash method. mVerifyCode is the state that selects the round, and any watched input
 * change clears it so the check is redone. Subclasses call initCashViews before initData runs,
 * supply onSubmit and a success text, and may override loadAccount and cash.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.VerifyCode;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * 兑现页面（返利兑现、集分宝、充话费）的共同流程：显示余额；提交前先预检（prepareCash），
 * 需要时服务器把短信验证码发到账户绑定的手机，填入后再提交兑现。
 * 带 needvirtua 时虚拟用户要先升级为正式账号（RegActivity visual_bind）。
 */
abstract class BaseCashActivity extends BaseVerifyCodeActivity {

    private TextView mTvBalance;
    /** 余额显示为返币个数 */
    private boolean mFbBalance;
    private View mCodeArea;
    private TextView mTvCodeHint;
    private EditText mEtCode;

    /** 当前输入的预检结果，输入改动后作废 */
    private VerifyCode mVerifyCode;
    /**
     * Held so cancelTask can stop the balance request along with mTask.
     */
    private GetBalanceTask mBalanceTask;

    /**
     * setView 之后调用：余额（fbBalance 时为返币个数）、验证码区和提交按钮。
     */
    protected void initCashViews(boolean fbBalance) {
        mFbBalance = fbBalance;
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mCodeArea = findViewById(R.id.ll_code);
        mTvCodeHint = (TextView) findViewById(R.id.tv_code_hint);
        mEtCode = (EditText) findViewById(R.id.et_code);
        // The button always goes through the subclass's onSubmit, so input is validated before
        // submit runs; the same path is taken again after a check that needs no code.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    /** 输入框改动后预检结果作废 */
    protected void resetVerifyOnChange(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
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
    }

    protected void resetVerify() {
        // With mVerifyCode null the next submit starts over with a new prepare check, so a code
        // sent for the old amount or account is never used with new input.
        mVerifyCode = null;
        mCodeArea.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Only when the caller asked for it and the current login is a visual one: the balance is
        // not loaded, the user is sent to RegActivity to bind a real account, and onActivityResult
        // resumes from here.
        if (getIntent().getBooleanExtra(VIRTUALFLAG, false) && VelronoApplication.userAuthdata != null
                && VelronoApplication.userAuthdata.loginType == UserOAuthData.LOGIN_TYPE_VISUAL) {
            Intent intent = new Intent(this, RegActivity.class);
            intent.putExtra(LoginActivity.VISUAL_BIND, true);
            startActivityForResult(intent, ACCESS_AUTHORIZE_FROM_REG);
            return;
        }
        mBalanceTask = new GetBalanceTask(this, mTvBalance, mFbBalance);
        mBalanceTask.execute2();
        loadAccount();
    }

    /** 加载收款账户（收款账户由用户填写时不用加载） */
    protected void loadAccount() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACCESS_AUTHORIZE_FROM_REG) {
            if (resultCode == RESULT_OK) {
                // On success initData runs again from the top, which loads the balance and
                // account; any other result closes the page.
                initData();
            } else {
                finish();
            }
        }
    }

    /** 校验输入，通过后 submit */
    protected abstract void onSubmit();

    /**
     * 未预检时预检（payMethod 支付方式、payAccount 收款账户、cashType 兑现类型），
     * 已预检时带验证码兑现。
     */
    protected void submit(String payMethod, String payAccount, String amount, String cashType) {
        // Cancels whatever task mTask holds, prepare, cash or a subclass's own, so two submits
        // cannot run side by side.
        Utils.cancelTask(mTask);
        if (mVerifyCode == null) {
            mTask = new PrepareCashTask(this, payMethod, payAccount, amount, cashType);
        } else {
            String code = mEtCode.getText().toString().trim();
            // An empty code is rejected only when the check asked for one; otherwise CashTask gets
            // the empty string.
            if (mVerifyCode.isNeed() && TextUtils.isEmpty(code)) {
                VelronoToast.makeText(this, R.string.scr_code_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            mTask = new CashTask(this, payMethod, payAccount, amount, code);
        }
        mTask.execute2();
    }

    /**
     * 兑现（后台线程）：默认返利兑现到收款账户（autoCashDuixian）。
     */
    protected Boolean cash(VelronoApi api, String payMethod, String payAccount, String amount, String code)
            throws HttpException {
        // Runs on the task's background thread; amount must already be a valid float, checked by
        // the caller's onSubmit, or parseFloat throws NumberFormatException.
        return api.autoCashDuixian(ctx, Float.parseFloat(amount), payAccount, payMethod, code);
    }

    /** 兑现成功的提示 */
    protected abstract int getSuccessTextId();

    @Override
    protected void cancelTask() {
        // The balance task is not in mTask, so it is cancelled here before the base cancels mTask.
        Utils.cancelTask(mBalanceTask);
        super.cancelTask();
    }

    private class PrepareCashTask extends ProgressTask<VerifyCode> {

        private String payMethod;
        private String payAccount;
        private String amount;
        private String cashType;

        public PrepareCashTask(Context ctx, String payMethod, String payAccount, String amount, String cashType) {
            super(ctx);
            this.payMethod = payMethod;
            this.payAccount = payAccount;
            this.amount = amount;
            this.cashType = cashType;
        }

        @Override
        protected VerifyCode getContent() throws HttpException {
            VelronoApi api = VelronoApi.getInstance(ctx);
            // The check and the code request run one after the other on the background thread, so
            // a code is requested only when the check succeeded and said one is needed.
            VerifyCode verifyCode = api.checkNeedPassCode(ctx, payMethod, payAccount, amount, cashType);
            if (verifyCode != null && verifyCode.isNeed()) {
                // 验证码发到预检返回的（账户绑定的）手机
                api.getVerifyCode(ctx, verifyCode.getMobile(), 1);
            }
            return verifyCode;
        }

        @Override
        protected void onSuccess(VerifyCode result) {
            if (result == null) {
                // A null check result is reported with the generic network message and leaves
                // mVerifyCode null.
                showError(null);
                return;
            }
            mVerifyCode = result;
            if (result.isNeed()) {
                mCodeArea.setVisibility(View.VISIBLE);
                mTvCodeHint.setText(getString(R.string.scr_code_sent_to, result.getMobile()));
                mEtCode.requestFocus();
            } else {
                // Trace: no code needed, so onSubmit validates again and calls submit, which now
                // finds mVerifyCode set and starts CashTask straight away with whatever the code
                // box holds.
                onSubmit();
            }
        }
    }

    private class CashTask extends ProgressTask<Boolean> {

        private String payMethod;
        private String payAccount;
        private String amount;
        private String code;

        public CashTask(Context ctx, String payMethod, String payAccount, String amount, String code) {
            super(ctx);
            this.payMethod = payMethod;
            this.payAccount = payAccount;
            this.amount = amount;
            this.code = code;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            return cash(VelronoApi.getInstance(ctx), payMethod, payAccount, amount, code);
        }

        @Override
        protected void onSuccess(Boolean result) {
            // Reaching onSuccess shows the subclass's success text, returns RESULT_OK to the
            // caller and closes the page.
            VelronoToast.makeText(ctx, getSuccessTextId(), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }
}
