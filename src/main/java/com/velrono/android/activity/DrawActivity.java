/*
 * Cashes out one of two ways chosen by cash_type: rebate money to the first bound account, or
 * coins, in whole numbers, to the account with pay method "2". onCreate builds the form with
 * submit disabled, loadAccount fetches bound accounts and enables submit only when a usable one is
 * found, and onSubmit validates the amount and hands pay method, account, amount and type to
 * BaseCashActivity.submit. The overridden cash picks the API call for the type.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.bean.CashAccountBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;

/**
 * 兑现。cash_type=1：返利兑现到绑定的支付宝或银行卡（autoCashDuixian）；
 * cash_type=2：返币兑换支付宝集分宝（autoCashAlipayJifen）。
 * 预检、短信验证码和虚拟用户升级见 BaseCashActivity。
 */
public class DrawActivity extends BaseCashActivity {

    public static final String EXTRA_CASH_TYPE = "cash_type";
    public static final int CASH_TYPE_VELRONO = 1;
    public static final int CASH_TYPE_JIFENBAO = 2;

    /** 支付方式 2：支付宝 */
    private static final String PAY_METHOD_ALIPAY = "2";

    private int mCashType;
    private TextView mTvAccount;
    private EditText mEtAmount;
    private Button mBtnSubmit;

    private CashAccountBean mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra falls back to rebate cash-out.
        mCashType = getIntent().getIntExtra(EXTRA_CASH_TYPE, CASH_TYPE_VELRONO);
        setView(R.layout.scr_activity_draw);
        setTitlebar(getString(mCashType == CASH_TYPE_JIFENBAO ? R.string.scr_draw_fb_title
                : R.string.scr_draw_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        // For the coin type the balance is shown as a coin count.
        initCashViews(mCashType == CASH_TYPE_JIFENBAO);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mEtAmount = (EditText) findViewById(R.id.et_amount);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        // Disabled until GetAccountTask finds an account, so the button cannot submit with
        // mAccount null.
        mBtnSubmit.setEnabled(false);
        // Editing the amount drops any finished check so the new amount is checked again.
        resetVerifyOnChange(mEtAmount);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadAccount() {
        // Runs through runTask, so it shares mTask with the prepare and cash tasks and is
        // cancelled if a submit starts first.
        runTask(new GetAccountTask(this));
    }

    @Override
    protected void onSubmit() {
        String amount = mEtAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount) || !isPositiveNumber(amount)) {
            VelronoToast.makeText(this, R.string.scr_draw_amount_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // Coins always go to pay method "2"; rebate uses the found account's method. The type is
        // sent as the text "1" or "2".
        submit(mCashType == CASH_TYPE_JIFENBAO ? PAY_METHOD_ALIPAY : mAccount.getPaymethod(),
                mAccount.getPayaccount(), amount, String.valueOf(mCashType));
    }

    private boolean isPositiveNumber(String amount) {
        try {
            if (mCashType == CASH_TYPE_JIFENBAO) {
                // Coins must be whole: "10" passes, while "10.5" throws and gives false; for
                // rebate "0.5" passes and "0" fails.
                return Long.parseLong(amount) > 0;
            }
            return Float.parseFloat(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected Boolean cash(VelronoApi api, String payMethod, String payAccount, String amount, String code)
            throws HttpException {
        if (mCashType == CASH_TYPE_JIFENBAO) {
            // Coins use only the amount and code; pay method and account are not passed.
            return api.autoCashAlipayJifen(ctx, Long.parseLong(amount), code);
        }
        return super.cash(api, payMethod, payAccount, amount, code);
    }

    @Override
    protected int getSuccessTextId() {
        return R.string.scr_draw_success;
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }

    /**
     * 收款账户：返利兑现用第一个绑定账户，集分宝只能到支付宝账户。
     */
    private class GetAccountTask extends ProgressTask<ArrayList<CashAccountBean>> {

        public GetAccountTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected ArrayList<CashAccountBean> getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getBindedAccount(ctx);
        }

        @Override
        protected void onSuccess(ArrayList<CashAccountBean> result) {
            // Reset first, so a reload that finds no match leaves no old account behind.
            mAccount = null;
            if (result != null) {
                for (CashAccountBean account : result) {
                    // Rebate takes the first account of any method; coins take the first with
                    // method "2".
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
                // A bank name, when present, is shown before the account number with one space
                // between.
                String bank = TextUtils.isEmpty(mAccount.getPaybank()) ? "" : mAccount.getPaybank() + " ";
                mTvAccount.setText(getString(R.string.scr_draw_account, bank + mAccount.getPayaccount()));
                mBtnSubmit.setEnabled(true);
            }
        }
    }
}
