/*
 * Shared chip for the filter popup's category and attribute grids: a single-line centred label
 * inside a fixed-height frame whose text colour and rounded outline follow a checked flag.
 * Adapters bind a chip with update, which sets the item, label and state without reporting
 * anything. A tap flips the flag, restyles the chip and only then calls the subclass's onToggled,
 * which forwards to the subclass's listener.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A chip of the super-rebate filter popup (a category or an attribute item): tapping it toggles
 * its selection and tells the subclass, which tells its listener.
 */
abstract class SuperPopChipView<T> extends FrameLayout {

    private static final int COLOR_NORMAL = 0xFF727779;
    private static final int COLOR_SELECTED = 0xFFF44F6A;

    private final TextView mTvName;
    private boolean mChecked;
    private T mItem;

    SuperPopChipView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // AbsListView params because the chip is handed to a list or grid as an item view; the
        // height is 34dp, e.g. 68 px at density 2.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (34 * density)));
        mTvName = new TextView(context);
        mTvName.setGravity(Gravity.CENTER);
        mTvName.setSingleLine(true);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(mTvName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is drawn before the callback, so a listener that reads or rebinds
                // the chip sees the toggled look.
                boolean selected = !mChecked;
                setChecked(selected);
                // An unbound chip still changes its look on a tap but reports nothing.
                if (mItem != null) {
                    onToggled(mItem, selected);
                }
            }
        });
    }

    /** The item was selected (selected) or unselected by a tap. */
    protected abstract void onToggled(T item, boolean selected);

    /**
     * Binding never calls onToggled, so adapters can rebind recycled chips without firing
     * selection events.
     */
    protected void update(T item, String name, boolean isSelected) {
        mItem = item;
        mTvName.setText(name);
        setChecked(isSelected);
    }

    /*
     * Kept apart from View.setSelected, which grids reset on their children.
     */
    private void setChecked(boolean selected) {
        // Builds a fresh drawable on each call; the stroke is at least 1 px, e.g. (int) 1.5 = 1 px
        // at density 1.5 and 3 px at density 3, and the corner radius is 3dp.
        mChecked = selected;
        mTvName.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        GradientDrawable bg = new GradientDrawable();
        float density = mTvName.getResources().getDisplayMetrics().density;
        bg.setCornerRadius(3 * density);
        bg.setColor(0xFFFFFFFF);
        bg.setStroke(Math.max(1, (int) density), selected ? COLOR_SELECTED : 0xFFDDDDDD);
        mTvName.setBackgroundDrawable(bg);
    }
}
