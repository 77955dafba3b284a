/*
 * Builds a top-of-screen banner from a PullNotify. makeToast only stores the activity, the message
 * and the optional short link; show builds the views and the PopupWindow, and dismiss tears them
 * down. A tap dismisses the banner and then runs either the short link's action or, when there is
 * no short link, the message's own link through Utils.doAction. The auto-close timer lives on
 * mHandler, and dismiss always cancels it first, so a stale timer cannot close a later banner of
 * the same instance.
 */
package com.velrono.android.popup;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ShortlinkBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.util.Utils;

/**
 * In-app banner for a push message that arrives while the app is in front: it drops in at the
 * top of the screen with the message title and text, opens the message's action when tapped and
 * goes away by itself after a few seconds.
 */
public class InstantMessageToast2 {

    private static final long SHOW_DURATION = 5000;

    private final Activity mActivity;
    private final PullNotify mNotify;
    private final ShortlinkBean mShortlink;
    private PopupWindow mPopupWindow;
    /**
     * Created without a Looper argument, it binds to the looper of the thread that builds the
     * toast, so the instance must be created on a thread with a looper, normally the main thread.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private InstantMessageToast2(Activity activity, PullNotify notify, ShortlinkBean shortlink) {
        mActivity = activity;
        mNotify = notify;
        mShortlink = shortlink;
    }

    public static InstantMessageToast2 makeToast(Activity activity, PullNotify notify,
            ShortlinkBean shortlink) {
        return new InstantMessageToast2(activity, notify, shortlink);
    }

    public void show(View parent) {
        if (parent == null || mNotify == null || mActivity.isFinishing()) {
            return;
        }
        // Clears any banner and pending timer this instance already has before building a new one.
        dismiss();
        float density = mActivity.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xE0333333);
        content.setPadding(padding, padding, padding, padding);

        // An empty title or text is left out; when both are empty, the banner is only the padded
        // background.
        if (!TextUtils.isEmpty(mNotify.getTitle())) {
            TextView title = new TextView(mActivity);
            title.setTextColor(0xFFFFFFFF);
            title.setTextSize(16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setText(mNotify.getTitle());
            content.addView(title);
        }
        if (!TextUtils.isEmpty(mNotify.getContent())) {
            TextView text = new TextView(mActivity);
            text.setTextColor(0xFFEEEEEE);
            text.setTextSize(14);
            // The message text is cut to three lines with an ellipsis, and the title to one line.
            text.setMaxLines(3);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setText(mNotify.getContent());
            content.addView(text);
        }
        // Dismisses before opening the action, so the banner is gone when the next screen appears.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openAction();
            }
        });

        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Outside touches pass through to the page and do not close the banner; only a tap on it
        // or the timer closes it.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        try {
            // Shifted down by the status bar height, so the banner sits just below the status bar.
            mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0,
                    Utils.getStatusBarHeight(mActivity));
        } catch (Exception e) {
            // the window of the parent is already gone
            mPopupWindow = null;
            return;
        }
        mHandler.postDelayed(mDismissRunnable, SHOW_DURATION);
    }

    private void openAction() {
        SuperfanActionBean action;
        if (mShortlink != null) {
            action = mShortlink.getAction();
        } else {
            // without a short link the message's own link is opened as a type 2 action
            action = new SuperfanActionBean();
            action.setType(2);
            action.setLink(mNotify.getLink());
        }
        // Actions run only from a BaseSherlockActivity, because Utils.doAction takes one; a short
        // link without an action does nothing.
        if (action != null && mActivity instanceof BaseSherlockActivity) {
            Utils.doAction((BaseSherlockActivity) mActivity, action, "");
        }
    }

    public void dismiss() {
        mHandler.removeCallbacks(mDismissRunnable);
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                try {
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    // the window is already detached
                }
            }
            // Clearing the reference lets show build a fresh window and makes repeated dismiss
            // calls do nothing.
            mPopupWindow = null;
        }
    }
}
