/*
 * A horizontal bar: the name text takes the remaining width, and a second text sits at the right
 * end. update switches between two states: logged out shows only a login prompt, and logged in
 * shows the user name and a formatted total. init calls update(null), so the bar starts logged out
 * until the host passes a UserInfo.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.UserInfo;
import com.velrono.android.lib.R;

/**
 * Account bar in the home page title: the user name and the total rebate of a logged-in user, or a
 * login prompt. The host handles clicks on the whole bar.
 */
public class MyAccountBarView extends LinearLayout {

    private TextView mTvName;
    private TextView mTvVelrono;

    public MyAccountBarView(Context context) {
        super(context);
        init();
    }

    public MyAccountBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        mTvName = new TangFontTextView(getContext());
        mTvName.setTextColor(0xFFFFFFFF);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvName.setSingleLine(true);
        mTvName.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets a long name shrink and ellipsize instead of pushing the
        // total off the bar.
        addView(mTvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTvVelrono = new TangFontTextView(getContext());
        mTvVelrono.setTextColor(0xFFFFFFFF);
        mTvVelrono.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvVelrono.setSingleLine(true);
        addView(mTvVelrono, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        update(null);
    }

    /**
     * @param info account info of the logged-in user, null when nobody is logged in
     */
    public void update(UserInfo info) {
        if (info == null) {
            mTvName.setText(R.string.uia_account_bar_login);
            mTvVelrono.setVisibility(GONE);
            return;
        }
        mTvName.setText(info.getUsername());
        // The total is wrapped in an HTML font tag and put into the string resource by
        // String.format, then Html.fromHtml parses the result so only the number is colored. The
        // number appears only where the resource has a format placeholder.
        mTvVelrono.setText(Html.fromHtml(String.format(
                getResources().getString(R.string.total_fannli_info),
                "<font color='#ff5500'>" + info.getVelronoTotal() + "</font>")));
        mTvVelrono.setVisibility(VISIBLE);
    }
}
