package com.velrono.android.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrono.android.bean.SuperfanCategoryBean;

/**
 * A category chip of the super-rebate filter popup: tapping it toggles its selection and tells
 * the listener.
 */
public class SuperPopItemView extends FrameLayout {

    public interface OnCatSelectedListener {
        public void onSelected(SuperfanCategoryBean cat);

        public void onUnSelected(SuperfanCategoryBean cat);
    }

    private final TextView mTvName;
    private boolean mChecked;
    private SuperfanCategoryBean mCat;
    private OnCatSelectedListener mListener;

    public SuperPopItemView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (34 * density)));
        mTvName = PopChipStyle.newChip(context);
        addView(mTvName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !mChecked;
                setChecked(selected);
                if (mListener != null && mCat != null) {
                    if (selected) {
                        mListener.onSelected(mCat);
                    } else {
                        mListener.onUnSelected(mCat);
                    }
                }
            }
        });
    }

    public void setOnCatSelectedListener(OnCatSelectedListener listener) {
        mListener = listener;
    }

    public void updateView(SuperfanCategoryBean cat, boolean isSelected) {
        mCat = cat;
        mTvName.setText(cat == null ? null : cat.getName());
        setChecked(isSelected);
    }

    /*
     * Kept apart from View.setSelected, which grids reset on their children.
     */
    private void setChecked(boolean selected) {
        mChecked = selected;
        PopChipStyle.apply(mTvName, selected);
    }

    /** Look shared by the category and attribute chips of the filter popup. */
    static final class PopChipStyle {

        private static final int COLOR_NORMAL = 0xFF727779;
        private static final int COLOR_SELECTED = 0xFFF44F6A;

        private PopChipStyle() {
        }

        static TextView newChip(Context context) {
            TextView chip = new TextView(context);
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine(true);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return chip;
        }

        static void apply(TextView chip, boolean selected) {
            chip.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
            float density = chip.getResources().getDisplayMetrics().density;
            bg.setCornerRadius(3 * density);
            bg.setColor(0xFFFFFFFF);
            bg.setStroke(Math.max(1, (int) density), selected ? COLOR_SELECTED : 0xFFDDDDDD);
            chip.setBackgroundDrawable(bg);
        }
    }
}
