/*
 * Keeps a progress toast on screen for as long as needed by re-showing it every second through a
 * Handler. The loop stops when cancel is called or Const.isFinished is set. show clears
 * isCancelled and starts the loop, doShow checks both flags on each tick, and cancel sets the
 * flag, hides the toast and removes pending posts. Static helpers build one-shot centred toasts
 * and their layouts. clearAnimation uses reflection on Toast's private fields to switch off its
 * window animation.
 */
package com.velrono.android.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.velrono.android.lib.R;
import com.velrono.android.util.Const;
import com.velrono.android.view.TangFontTextView;

import java.lang.reflect.Field;

public class CustomToast {
    private String text;
    private Toast mToast;
    private boolean isCancelled;
    private Context mContext;
    private Handler mHandler = null;

    public CustomToast(Context context, String message) {
        text = message;
        // A no-argument Handler binds to the constructing thread's Looper, so the constructor
        // needs a thread with a Looper, and every repeat tick runs on that thread.
        mHandler = new Handler();
        mContext = context.getApplicationContext();
        mToast = createProgressToast(message, mContext);
        // Starts as cancelled, so isShown is false until show is called.
        isCancelled = true;
    }

    public void cancel() {
        isCancelled = true;
        mToast.cancel();
        // A null token removes every pending callback, which ends the repeat loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isShown() {
        return !isCancelled;
    }

    /**
     * Replaces only the toast's view with a newly inflated loading layout; isCancelled and any
     * running loop are left unchanged.
     */
    public void setText(String message, Context context) {
        text = message;
        Context appContext = context.getApplicationContext();
        View pgLayout = createLoadingLayout(message, appContext);
        mToast.setView(pgLayout);
    }

    public void show() {
        isCancelled = false;
        doShow();
    }

    /**
     * Each tick shows the toast and schedules the next one 1000 ms later, shorter than
     * LENGTH_SHORT, so the toast appears continuous.
     */
    private void doShow() {
        // The global Const.isFinished flag also ends the loop; cancel then clears whatever posts
        // remain.
        if (isCancelled || Const.isFinished) {
            cancel();
        } else {
            mToast.show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doShow();
                }
            }, 1000);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Returns false if any reflective step throws, for example when the field is absent on the
     * running platform; the toast is then left unchanged.
     */
    public boolean clearAnimation() {
        boolean result = true;
        try {
            Field fieldTN = mToast.getClass().getDeclaredField("mTN");
            fieldTN.setAccessible(true);
            Object objTN = fieldTN.get(mToast);
            Field fieldParams = objTN.getClass().getDeclaredField(
                    "mParams");
            fieldParams.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) fieldParams
                    .get(objTN);

            // Zero means no window animation for later shows of this toast.
            params.windowAnimations = 0;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * 根据布局显示 ，返回布局
     */
    @SuppressLint("InflateParams")
    public static View createLoadingLayout(String message, Context context) {
        // Inflated without a parent, so the root's layout_ attributes are ignored; the
        // SuppressLint silences the lint warning about this.
        View pgLayout = LayoutInflater.from(context).inflate(
                R.layout.toast_progress_text, null);
        TangFontTextView tv = (TangFontTextView) pgLayout
                .findViewById(R.id.toast_textview);
        // A null or empty message keeps the layout's own default text.
        if (!TextUtils.isEmpty(message)) {
            tv.setText(message);
        }
        return pgLayout;
    }

    public static View createToastLayout(CharSequence message, Context context) {
        return createToastLayout(message, context, true);
    }

    @SuppressLint("InflateParams")
    public static View createToastLayout(CharSequence message, Context context, boolean supportTextType) {
        View view;
        // Both layouts must contain toast_textview, since the lookup below uses the same id for
        // either.
        if (supportTextType) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_tangshuo_superfan_alarm_hint, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_tangshuo_superfan_alarm_not_support_text_type_hint, null);
        }

        TangFontTextView tv = (TangFontTextView) view.findViewById(R.id.toast_textview);
        if (!TextUtils.isEmpty(message)) {
            tv.setText(message);
        }
        return view;
    }

    public static Toast createToast(CharSequence message, Context context) {
        return createToast(message, context, true);
    }

    /**
     * Returns a short, centred toast with no offset; the caller still has to call show.
     */
    public static Toast createToast(CharSequence message, Context context, boolean supportTextType) {
        View pgLayout = createToastLayout(message, context, supportTextType);
        Toast toast = new Toast(context);
        toast.setView(pgLayout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static CustomToast createProgressCustomToast(String message,
                                                        Context context) {
        CustomToast ct = new CustomToast(context.getApplicationContext(), message);
        return ct;
    }

    public static Toast createProgressToast(String message, Context context) {
        Toast toast = new Toast(context);
        View pgLayout = createLoadingLayout(message, context);

        toast.setView(pgLayout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
