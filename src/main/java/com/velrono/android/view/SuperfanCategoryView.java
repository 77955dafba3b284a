package com.velrono.android.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.SuperfanSearchCategoryBean;

/**
 * A row of the super-rebate category list: the category name above the tags of its
 * sub-categories (a tap on a tag searches for it).
 */
public class SuperfanCategoryView extends LinearLayout {

    private final TextView mTvName;
    private SuperfanCategoryHeaderView mTagsView;

    public SuperfanCategoryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        mTvName = new TangFontTextView(context);
        mTvName.setTextColor(0xFF333333);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvName.setPadding(padding, padding, padding, padding / 2);
        addView(mTvName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (context instanceof BaseSherlockActivity) {
            mTagsView = new SuperfanCategoryHeaderView((BaseSherlockActivity) context);
            addView(mTagsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void updateView(SuperfanSearchCategoryBean category) {
        mTvName.setText(category == null ? null : category.getName());
        if (mTagsView != null && category != null) {
            mTagsView.updateView(category.getCats());
        }
    }
}
