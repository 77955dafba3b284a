/*
 * Builds the popup content in code: a message, a divider, and a row of three equal buttons (never,
 * not now and remember), each wired through addButton to one listener method. setMsg fills the
 * message from the user name. showPopupWindow anchors the popup to the bottom left of the parent's
 * window, but only when that window is attached. Every button dismisses the popup before calling
 * the listener.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.lib.R;

/**
 * Asks, after a login on a shop page in the browser, whether the app should remember the shop
 * account: remember it, not this time, or never for this shop. Shown at the bottom of the page.
 */
public class SaveShopAccountPopupWindow {

    public interface OnPopupClickListener {
        public void onClickRemember();

        public void onClickNotSaveTemp();

        public void onClickNever();
    }

    private final Context mContext;
    private final View mParent;
    /**
     * May be null; addButton checks it before running an action, so the Runnables can call it
     * directly.
     */
    private final OnPopupClickListener mListener;
    private final TextView mTvMsg;
    private final PopupWindow mPopupWindow;

    public SaveShopAccountPopupWindow(Context context, View parent, OnPopupClickListener listener) {
        mContext = context;
        mParent = parent;
        mListener = listener;

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (14 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        mTvMsg = new TextView(context);
        mTvMsg.setTextColor(0xFF333333);
        mTvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvMsg.setPadding(padding, padding, padding, padding);
        root.addView(mTvMsg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (46 * density)));
        // Buttons are added left to right in this order, with remember last and shown in the
        // highlight color.
        addButton(buttons, R.string.uia_save_account_never, 0xFF666666, new Runnable() {
            @Override
            public void run() {
                mListener.onClickNever();
            }
        });
        addButton(buttons, R.string.uia_save_account_not_now, 0xFF666666, new Runnable() {
            @Override
            public void run() {
                mListener.onClickNotSaveTemp();
            }
        });
        addButton(buttons, R.string.uia_save_account_remember, 0xFFFF5500, new Runnable() {
            @Override
            public void run() {
                mListener.onClickRemember();
            }
        });

        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        // Touches outside do not dismiss the popup, so the answer comes from the buttons.
        mPopupWindow.setOutsideTouchable(false);
    }

    private void addButton(LinearLayout parent, int textId, int color, final Runnable action) {
        TextView button = new TextView(mContext);
        button.setText(textId);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the popup closes even when no listener is set.
                mPopupWindow.dismiss();
                if (mListener != null) {
                    action.run();
                }
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * @param shopId   the shop the account belongs to
     * @param userName the account name typed in on the shop page
     */
    public void setMsg(String shopId, String userName) {
        // A null or empty name becomes "", so the formatted message never shows the word null.
        String name = TextUtils.isEmpty(userName) ? "" : userName;
        mTvMsg.setText(mContext.getString(R.string.uia_save_account_msg, name));
    }

    public void showPopupWindow() {
        // A parent with no window token is not attached, so nothing is shown. The try below covers
        // the window going away between this check and the call.
        if (mParent == null || mParent.getWindowToken() == null) {
            return;
        }
        try {
            // Bottom-left gravity with zero offsets, together with the match-parent width, places
            // the popup across the bottom of the parent's window.
            mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            // the page's window is already gone
        }
    }
}
