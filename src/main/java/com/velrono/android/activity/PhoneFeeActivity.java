/*
 * Turns pending rebate into phone credit by collecting a phone number and one of four fixed
 * amounts, then passing them to the shared submit flow of BaseCashActivity. onCreate binds the
 * views before it calls super.onCreate. Editing the phone or changing the amount calls the base
 * verification reset, so a code checked against earlier input is not reused. onSubmit checks the
 * phone first and the amount second, and only then submits with the phone-fee pay method.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;

/**
 * 返利充话费：把待兑现返利兑现为手机话费。与返利兑现同一流程（BaseCashActivity：prepareCash 预检、
 * 需要时填短信验证码、autoCashDuixian），收款账户为手机号，支付方式为话费。
 */
public class PhoneFeeActivity extends BaseCashActivity {

    /** 支付方式 3：手机话费 */
    private static final String PAY_METHOD_PHONE_FEE = "3";
    /**
     * Fixed cash type sent with every phone-fee submission.
     */
    private static final String CASH_TYPE_VELRONO = "1";

    private EditText mEtPhone;
    private RadioGroup mRgAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_phone_fee);
        setTitlebar(getString(R.string.scr_phone_fee_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        initCashViews(false);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mRgAmount = (RadioGroup) findViewById(R.id.rg_amount);
        resetVerifyOnChange(mEtPhone);
        mRgAmount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                resetVerify();
            }
        });
        super.onCreate(savedInstanceState);
    }

    /**
     * Maps the checked radio button to an amount string. It returns null when no button is checked
     * (getCheckedRadioButtonId then gives -1), and onSubmit turns that null into a toast.
     */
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

    @Override
    protected void onSubmit() {
        String phone = getPhone(mEtPhone);
        // A null phone ends submission here without a further message from this method.
        if (phone == null) {
            return;
        }
        String amount = getAmount();
        // For example, with no amount chosen the user sees the choose-amount toast and nothing is
        // submitted.
        if (amount == null) {
            VelronoToast.makeText(this, R.string.scr_phone_fee_choose_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        submit(PAY_METHOD_PHONE_FEE, phone, amount, CASH_TYPE_VELRONO);
    }

    @Override
    protected int getSuccessTextId() {
        return R.string.scr_phone_fee_success;
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == LEFT_BUTTON) {
            finish();
        }
    }
}
