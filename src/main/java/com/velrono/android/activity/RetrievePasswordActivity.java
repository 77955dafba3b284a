/*
 * Starts password recovery. The phone route opens RetrievePasswordByPhoneActivity, while a typed
 * mail address or user name triggers SendResetCodeTask. When the reply contains "@", the task
 * opens RegisterSubmitVerifyCodeActivity in reset mode with the account and its type. Both child
 * pages are started with the same request code, so onActivityResult closes this page with
 * RESULT_OK whichever route finished the reset. mTask is the only task held: it is cancelled
 * before each new send and when the base class cancels tasks.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * 找回密码：手机找回交给 RetrievePasswordByPhoneActivity；邮箱或用户名找回在这里发验证码，
 * 然后在 RegisterSubmitVerifyCodeActivity 里输入验证码和新密码。
 */
public class RetrievePasswordActivity extends BaseSherlockSubActivity {

    private EditText mEtAccount;
    private SendResetCodeTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.scr_activity_retrieve_password);
        setTitlebar(getString(R.string.retrieve_pwd_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        findViewById(R.id.btn_by_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RetrievePasswordActivity.this,
                        RetrievePasswordByPhoneActivity.class), ACCESS_AUTHORIZE_FROM_RETRIEVE_PWD);
            }
        });
        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mEtAccount.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    VelronoToast.makeText(RetrievePasswordActivity.this,
                            R.string.scr_retrieve_account_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any send still running is cancelled, so only the latest tap can open the code
                // page.
                Utils.cancelTask(mTask);
                // 含 @ 的按邮箱找回，否则按用户名找回
                mTask = new SendResetCodeTask(RetrievePasswordActivity.this, account,
                        account.contains("@") ? VelronoApi.MAIL : VelronoApi.NAME);
                mTask.execute2();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新密码已设置：关闭找回页，回到登录页
        if (requestCode == ACCESS_AUTHORIZE_FROM_RETRIEVE_PWD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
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

    /**
     * 成功时接口返回验证码发往的邮箱，失败时返回错误说明。
     */
    private class SendResetCodeTask extends FLGenericTask<String> {

        private String account;
        private int type;

        public SendResetCodeTask(Context ctx, String account, int type) {
            super(ctx);
            this.account = account;
            this.type = type;
        }

        @Override
        protected String getContent() throws HttpException {
            // The same call returns either the mail address used or an error text, and onSuccess
            // tells the two apart.
            return VelronoApi.getInstance(ctx).sendRetrievePwdMail(ctx, account, type);
        }

        @Override
        protected void onSuccess(String result) {
            // A reply containing "@" is taken as the address the code went to and is shown in the
            // toast. Anything else, including null, is shown as an error, with a default text when
            // it is empty.
            if (result != null && result.contains("@")) {
                VelronoToast.makeText(ctx, getString(R.string.scr_retrieve_mail_sent, result),
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ctx, RegisterSubmitVerifyCodeActivity.class);
                // These literal keys and the value 2 equal
                // RegisterSubmitVerifyCodeActivity.EXTRA_RESOURCE_FROM, EXTRA_PHONE and
                // FROM_RETRIEVE_PWD. They must stay equal, or the next page falls back to
                // registration mode.
                intent.putExtra("resource_from", 2);
                intent.putExtra("phone_number_extra", account);
                // Passes MAIL or NAME so that resending from the next page applies the "@" success
                // rule instead of the phone rule.
                intent.putExtra(RegisterSubmitVerifyCodeActivity.EXTRA_RESET_TYPE, type);
                // Uses the same request code as the phone route, so a successful reset closes this
                // page too.
                startActivityForResult(intent, ACCESS_AUTHORIZE_FROM_RETRIEVE_PWD);
            } else {
                VelronoToast.makeText(ctx, TextUtils.isEmpty(result)
                        ? getString(R.string.verify_code_failed) : result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // Network or server errors toast the message, or a default text when it is empty, and
            // the user stays here to retry.
            VelronoToast.makeText(ctx, TextUtils.isEmpty(msg)
                    ? getString(R.string.verify_code_failed) : msg, Toast.LENGTH_SHORT).show();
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
