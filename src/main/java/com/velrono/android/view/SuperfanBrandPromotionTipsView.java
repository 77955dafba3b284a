/*
 * Builds a dark horizontal bar with white, wrapping tip text and a small close icon to its right.
 * The text comes from initTips, and a tap on the icon goes to OnCloseViewClickListener. The view
 * never hides itself, so whoever shows it must dismiss it from that callback.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of the brand promotion popup: the coupon description and a close mark.
 */
public class SuperfanBrandPromotionTipsView extends LinearLayout {

    public interface OnCloseViewClickListener {
        public void onCloseViewClick();
    }

    private final TextView mTvTips;
    private OnCloseViewClickListener mListener;

    public SuperfanBrandPromotionTipsView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.TOP);
        setBackgroundColor(0xF0333333);
        // The right padding is halved because the close icon adds its own half-padding margin; at
        // density 2 that is 20 px on three sides and 10 px on the right.
        setPadding(padding, padding, padding / 2, padding);

        mTvTips = new TextView(context);
        mTvTips.setTextColor(0xFFFFFFFF);
        mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvTips.setLineSpacing(3 * density, 1f);
        // Caps the text at 70% of the screen width so that long tips wrap instead of pushing the
        // 24dp close icon off the bar.
        mTvTips.setMaxWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.7f));
        addView(mTvTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = (int) (24 * density);
        LayoutParams closeParams = new LayoutParams(size, size);
        closeParams.leftMargin = padding / 2;
        addView(close, closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing.
                if (mListener != null) {
                    mListener.onCloseViewClick();
                }
            }
        });
    }

    public void initTips(String tips) {
        mTvTips.setText(tips);
    }

    public void setOnCloseViewClickListener(OnCloseViewClickListener listener) {
        mListener = listener;
    }
}
