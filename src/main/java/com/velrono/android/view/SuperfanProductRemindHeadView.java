/*
 * Builds the reminder list's header: a pale bar with a tip that fills the row and a coloured
 * action text at its right end. The whole bar is clickable and reports to
 * OnBindPhoneClickListener. The bar starts out GONE and is shown or hidden only by checkBindPhone,
 * which reads the login state from Utils.isUserOAuthValid.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

/**
 * Header of the reminder list: a bar inviting a logged-in user to bind a phone and get the
 * reminders by SMS as well. Tapping it goes to OnBindPhoneClickListener.
 */
public class SuperfanProductRemindHeadView extends LinearLayout {

    public interface OnBindPhoneClickListener {
        public void onBindPhoneClick();
    }

    private final View mBindBar;
    private OnBindPhoneClickListener mListener;

    public SuperfanProductRemindHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFFFF6D9);
        bar.setPadding(padding, padding, padding, padding);

        TextView tips = new TangFontTextView(context);
        tips.setText(R.string.uia_remind_bind_phone_tips);
        tips.setTextColor(0xFF666666);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Weight 1 with zero width lets the tip take all the space left, so the action text stays
        // pinned to the right end.
        bar.addView(tips, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView action = new TangFontTextView(context);
        action.setText(R.string.uia_remind_bind_phone_action);
        action.setTextColor(0xFFF44F6A);
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        bar.addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The listener is on the bar, not on the action text, so a tap anywhere on the bar counts.
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBindPhoneClick();
                }
            }
        });
        mBindBar = bar;
        // Hidden until a login check runs, so a header that is never checked shows nothing.
        mBindBar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnBindPhoneClickListener(OnBindPhoneClickListener listener) {
        mListener = listener;
    }

    /** Sets the bar up when the list is created. */
    public void initBindPhone() {
        // Runs the same check as checkBindPhone; it is kept as a separate entry point for creation
        // time.
        checkBindPhone();
    }

    /** The bar is offered to logged-in users only; checked again whenever the list loads. */
    public void checkBindPhone() {
        // Reads the login state at call time only; after a login or logout the bar keeps its old
        // state until this runs again.
        mBindBar.setVisibility(Utils.isUserOAuthValid() ? VISIBLE : GONE);
    }
}
