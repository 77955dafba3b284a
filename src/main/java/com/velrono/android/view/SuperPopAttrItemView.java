package com.velrono.android.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrono.android.bean.AttributeBean.AttributeItem;

/**
 * An attribute chip of the super-rebate filter popup: tapping it toggles its selection and
 * tells the listener.
 */
public class SuperPopAttrItemView extends FrameLayout {

    public interface OnAttrSelectedListener {
        public void onSelected(AttributeItem item);

        public void onUnSelected(AttributeItem item);
    }

    private final TextView mTvName;
    private boolean mChecked;
    private AttributeItem mItem;
    private OnAttrSelectedListener mListener;

    public SuperPopAttrItemView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (34 * density)));
        mTvName = SuperPopItemView.PopChipStyle.newChip(context);
        addView(mTvName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !mChecked;
                setChecked(selected);
                if (mListener != null && mItem != null) {
                    if (selected) {
                        mListener.onSelected(mItem);
                    } else {
                        mListener.onUnSelected(mItem);
                    }
                }
            }
        });
    }

    public void setOnAttrSelectedListener(OnAttrSelectedListener listener) {
        mListener = listener;
    }

    public void updateView(AttributeItem item, boolean isSelected) {
        mItem = item;
        mTvName.setText(item == null ? null : item.name);
        setChecked(isSelected);
    }

    /*
     * Kept apart from View.setSelected, which grids reset on their children.
     */
    private void setChecked(boolean selected) {
        mChecked = selected;
        SuperPopItemView.PopChipStyle.apply(mTvName, selected);
    }
}
