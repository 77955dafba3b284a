/*
 * Attribute flavour of the filter-popup chip: updateView binds an AttributeItem and shows its name
 * field, and the toggle reported by SuperPopChipView on a tap goes on to OnAttrSelectedListener.
 * The shared base class owns the checked state and the look; this class only maps the item to its
 * label and routes the toggle to the listener's matching method.
 */
package com.velrono.android.view;

import android.content.Context;

import com.velrono.android.bean.AttributeBean.AttributeItem;

/**
 * An attribute chip of the super-rebate filter popup: tapping it toggles its selection and
 * tells the listener.
 */
public class SuperPopAttrItemView extends SuperPopChipView<AttributeItem> {

    /**
     * Receives each tap-driven toggle, with the item as bound by the last updateView.
     */
    public interface OnAttrSelectedListener {
        public void onSelected(AttributeItem item);

        public void onUnSelected(AttributeItem item);
    }

    private OnAttrSelectedListener mListener;

    public SuperPopAttrItemView(Context context) {
        super(context);
    }

    public void setOnAttrSelectedListener(OnAttrSelectedListener listener) {
        mListener = listener;
    }

    /**
     * A null item shows no text, and later taps then change only the look, because the base class
     * reports toggles only for a bound item.
     */
    public void updateView(AttributeItem item, boolean isSelected) {
        update(item, item == null ? null : item.name, isSelected);
    }

    @Override
    protected void onToggled(AttributeItem item, boolean selected) {
        if (mListener != null) {
            if (selected) {
                mListener.onSelected(item);
            } else {
                mListener.onUnSelected(item);
            }
        }
    }
}
