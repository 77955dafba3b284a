/*
 * Category flavour of the filter-popup chip: updateView binds a SuperfanCategoryBean and shows
 * getName(), and the toggle that SuperPopChipView reports on a tap is passed to
 * OnCatSelectedListener. The base class keeps the checked state and styling; this class only
 * supplies the label and the routing.
 */
package com.velrono.android.view;

import android.content.Context;

import com.velrono.android.bean.SuperfanCategoryBean;

/**
 * A category chip of the super-rebate filter popup: tapping it toggles its selection and tells
 * the listener.
 */
public class SuperPopItemView extends SuperPopChipView<SuperfanCategoryBean> {

    /**
     * Receives each tap-driven toggle with the category bound by the last updateView.
     */
    public interface OnCatSelectedListener {
        public void onSelected(SuperfanCategoryBean cat);

        public void onUnSelected(SuperfanCategoryBean cat);
    }

    private OnCatSelectedListener mListener;

    public SuperPopItemView(Context context) {
        super(context);
    }

    public void setOnCatSelectedListener(OnCatSelectedListener listener) {
        mListener = listener;
    }

    /**
     * A null category clears the label and leaves taps that change only the look, since the base
     * class skips onToggled without an item.
     */
    public void updateView(SuperfanCategoryBean cat, boolean isSelected) {
        update(cat, cat == null ? null : cat.getName(), isSelected);
    }

    @Override
    protected void onToggled(SuperfanCategoryBean cat, boolean selected) {
        if (mListener != null) {
            if (selected) {
                mListener.onSelected(cat);
            } else {
                mListener.onUnSelected(cat);
            }
        }
    }
}
