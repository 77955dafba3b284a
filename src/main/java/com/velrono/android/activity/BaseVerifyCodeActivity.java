/*
 * Provides the shared pieces for code-based forms: one current task in mTask that runTask and
 * cancelTask replace or cancel, phone validation, and a send-code button locked by a countdown.
 * The countdown is meant to start before a CodeTask runs; CodeTask undoes it when sending fails,
 * and ProgressTask wraps submissions with the progress bar and an error toast.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

/**
 * 填短信验证码提交的页面（绑定手机、手机号注册登录、提交验证码、兑现、充话费）的共同部分：
 * 当前任务、手机号校验、发送验证码按钮的倒计时、出错提示，以及发送验证码（CodeTask）和提交（ProgressTask）的任务。
 */
abstract class BaseVerifyCodeActivity extends BaseSherlockSubActivity {

    /**
     * Tick interval of the countdown: the button label is refreshed once per second.
     */
    private final static int WAITING_MILLISECONDS = 1000;

    protected FLGenericTask<?> mTask;

    private Button mBtnCode;
    private int mCodeTextId;
    private int mCodeTimeout;
    private CountDownTimer mCountDownTimer;

    /** 取消当前任务，执行新任务 */
    protected void runTask(FLGenericTask<?> task) {
        // Only one task runs at a time; the previous one is cancelled before the new one starts.
        Utils.cancelTask(mTask);
        mTask = task;
        mTask.execute2();
    }

    /**
     * 手机号不合法时提示并返回 null。
     */
    protected String getPhone(EditText etPhone) {
        String phone = etPhone.getText().toString().trim();
        // The text is trimmed first, so a phone typed with spaces around it still passes when
        // Utils.validatePhone accepts the rest.
        if (TextUtils.isEmpty(phone) || !Utils.validatePhone(phone)) {
            VelronoToast.makeText(this, R.string.retrieve_pwd_phone_input_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        return phone;
    }

    /**
     * 发送验证码的按钮：startCounter 后 timeoutMillis 内不可点，文字后显示剩余秒数。
     */
    protected void setCodeButton(Button button, int textId, int timeoutMillis) {
        mBtnCode = button;
        mCodeTextId = textId;
        mCodeTimeout = timeoutMillis;
    }

    protected void startCounter() {
        // Cancelling the old timer keeps two countdowns from writing to the button when the user
        // sends again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(mCodeTimeout, WAITING_MILLISECONDS) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnCode.setEnabled(false);
                // Example: with 12500 ms left the label reads the button text followed by (12),
                // since the integer division drops the fraction.
                mBtnCode.setText(getString(mCodeTextId) + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                mBtnCode.setEnabled(true);
                mBtnCode.setText(mCodeTextId);
            }
        };
        mCountDownTimer.start();
    }

    protected void stopCounter() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // setCodeButton must have been called first, or mBtnCode is null here and in the timer
        // callbacks.
        mBtnCode.setEnabled(true);
        mBtnCode.setText(mCodeTextId);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not touch the button after the page is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void cancelTask() {
        // Cancels mTask before the base cancellation runs; subclasses with extra tasks cancel
        // those before calling here.
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    protected void showError(String msg) {
        // A null or empty message falls back to the generic network error text.
        VelronoToast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.net_data_error) : msg,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 发送验证码的任务（倒计时已开始）：不显示进度条；出错时停止倒计时并提示。
     */
    protected abstract class CodeTask<T> extends FLGenericTask<T> {

        public CodeTask(Context ctx) {
            super(ctx);
        }

        /** 提示验证码是否已发送，没发送时停止倒计时 */
        protected void onCodeSent(boolean sent) {
            VelronoToast.makeText(ctx, sent ? R.string.send_send_sucess : R.string.send_fail,
                    Toast.LENGTH_SHORT).show();
            // A false result still arrives through onSuccess, so the countdown is stopped here to
            // let the user retry at once.
            if (!sent) {
                stopCounter();
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // An error also unlocks the button, since the counter was started before the request.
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

    /**
     * 提交类任务：进行中显示进度条，出错时提示。
     */
    protected abstract class ProgressTask<T> extends FLGenericTask<T> {

        public ProgressTask(Context ctx) {
            super(ctx);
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
