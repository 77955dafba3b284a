/*
 * Builds a fixed-height list row in code that holds one styled text view, whose text update
 * replaces.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title row between the brands of different days in a brand list.
 */
public class BrandDateView extends LinearLayout {

    private TextView mTvTitle;

    public BrandDateView(Context context) {
        super(context);
        init();
    }

    public BrandDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sizes are given in dp and scaled by density, e.g. at 2.0 the row is 72 pixels high with 24
     * pixels of padding on each side.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        // AbsListView params let an adapter return this view directly as a list row of that
        // height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (36 * density)));
        mTvTitle = new TangFontTextView(getContext());
        mTvTitle.setTextColor(0xFF333333);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void update(String title) {
        mTvTitle.setText(title);
    }
}
