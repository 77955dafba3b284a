/*
 * Shows a full-width text bar at the bottom of the anchor's window, using the Tmall text for
 * TYPE_TMALL and the Taobao text for any other type. The bar closes on a tap or when the runnable
 * posted on the anchor fires after SHOW_DURATION. Both paths go through dismiss, which does
 * nothing once the window is no longer showing.
 */
package com.velrono.android.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.lib.R;

/**
 * One-time hint shown over a Taobao (type 0) or Tmall (type 1) item page in the browser: items
 * put into the cart get the rebate only when ordered from the cart of this browser. A tap or a
 * few seconds close it.
 */
public class CartTipPopUp {

    public static final int TYPE_TAOBAO = 0;
    public static final int TYPE_TMALL = 1;

    private static final long SHOW_DURATION = 5000;

    private final Activity mActivity;
    private final int mType;
    private PopupWindow mPopupWindow;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public CartTipPopUp(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    public boolean isShown() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /** Shows the hint at the bottom of anchor (the web view). */
    public void show(View anchor) {
        // isShown blocks a second bar while one is visible; a dismissed bar counts as not shown,
        // so show can run again.
        if (anchor == null || mActivity.isFinishing() || isShown()) {
            return;
        }
        float density = mActivity.getResources().getDisplayMetrics().density;
        // Converts 12 dp to pixels, for example 24 px at density 2.0.
        int padding = (int) (12 * density);
        TextView tips = new TextView(mActivity);
        tips.setBackgroundColor(0xE0333333);
        tips.setTextColor(0xFFFFFFFF);
        tips.setTextSize(14);
        tips.setGravity(Gravity.CENTER);
        tips.setPadding(padding, padding, padding, padding);
        tips.setText(mType == TYPE_TMALL ? R.string.uia_cart_tip_tmall : R.string.uia_cart_tip_taobao);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPopupWindow = new PopupWindow(tips, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, setOutsideTouchable lets a touch outside the bar close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        try {
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            // the anchor's window is already gone
            mPopupWindow = null;
            return;
        }
        // A tap does not cancel this timer; the late dismiss call finds the window not showing and
        // does nothing.
        anchor.postDelayed(mDismissRunnable, SHOW_DURATION);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (Exception e) {
                // the window is already detached
            }
        }
    }
}
