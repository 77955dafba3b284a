/*
 * Builds a four-entry entrance block: a tall first slot beside one wide top item and two smaller
 * items placed under it. The first slot switches between a limited-entry view and a plain item
 * view depending on the type of the first entry. initLayout looks up the views and calls
 * updateLayout, which derives each size from the screen width. The lower two items split the width
 * that the top item spans. updateView requires exactly four entries and binds entry i + 1 to item
 * view i.
 */
package com.velrono.android.view.superfan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SfActivityBean;
import com.velrono.android.bean.SfActivityDetailBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import java.util.List;

public class SfEntranceStyle4View extends SfEntranceStyleBaseView {
    private View line1;
    private View line2;

    public SfEntranceStyle4View(Context context) {
        super(context);
    }

    public SfEntranceStyle4View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sf_entrance_style4, this);

        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        mSfEntranceLimitedItemView = (SfEntranceLimitedItemView) rootView.findViewById(R.id.entrance_limited);
        mSfEntranceItemView = (SfEntranceItemView)rootView.findViewById(R.id.entrance_1);
        mFirstEntranceView = rootView.findViewById(R.id.first_entrance);
        SfEntranceItemView item1 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_11);
        SfEntranceItemView item2 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_21);
        SfEntranceItemView item3 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_22);
        mItemViewList.add(item1);
        mItemViewList.add(item2);
        mItemViewList.add(item3);

        // Needs the lookups above to have run, because it reads mFirstEntranceView, both dividers
        // and all three list items.
        updateLayout();
    }

    private void updateLayout() {
        RelativeLayout.LayoutParams mFirstEntranceViewParams = (RelativeLayout.LayoutParams) mFirstEntranceView.getLayoutParams();
        // With SCREEN_WIDTH 1080 the first slot is 424 wide and 424 * 516 / 424 = 516 tall.
        mFirstEntranceViewParams.width = (int)(1.0f * VelronoApplication.SCREEN_WIDTH * 424 / 1080);
        mFirstEntranceViewParams.height = (int)(1.0f * mFirstEntranceViewParams.width * 516 / 424);
        mFirstEntranceView.setLayoutParams(mFirstEntranceViewParams);

        RelativeLayout.LayoutParams item1Params = (RelativeLayout.LayoutParams) mItemViewList.get(0).getLayoutParams();
        // The top item spans the remaining 1080 - 424 = 656 pixels and is 656 * 196 / 656 = 196
        // tall.
        item1Params.width = VelronoApplication.SCREEN_WIDTH - mFirstEntranceViewParams.width;
        item1Params.height = (int)(1.0f * item1Params.width * 196 / 656);
        mItemViewList.get(0).setLayoutParams(item1Params);

        RelativeLayout.LayoutParams item2Params = (RelativeLayout.LayoutParams) mItemViewList.get(1).getLayoutParams();
        // The lower items take the height the top item leaves (516 - 196 = 320). The first of them
        // is 320 * 330 / 320 = 330 wide.
        item2Params.height = mFirstEntranceViewParams.height - item1Params.height;
        item2Params.width = (int) (1.0f * item2Params.height * 330 / 320);
        mItemViewList.get(1).setLayoutParams(item2Params);

        RelativeLayout.LayoutParams item3Params = (RelativeLayout.LayoutParams) mItemViewList.get(2).getLayoutParams();
        item3Params.height = mFirstEntranceViewParams.height - item1Params.height;
        // The last item takes the leftover width (1080 - 424 - 330 = 326), so the first slot and
        // the two lower items together span the whole screen width.
        item3Params.width = VelronoApplication.SCREEN_WIDTH - mFirstEntranceViewParams.width - item2Params.width;
        mItemViewList.get(2).setLayoutParams(item3Params);

        RelativeLayout.LayoutParams line1Params = (RelativeLayout.LayoutParams) line1.getLayoutParams();
        // line1 spans the first slot's full height, while line2 only spans the lower row (320 in
        // the example).
        line1Params.height = mFirstEntranceViewParams.height;
        line1.setLayoutParams(line1Params);

        RelativeLayout.LayoutParams line2Params = (RelativeLayout.LayoutParams) line2.getLayoutParams();
        line2Params.height = item2Params.height;
        line2.setLayoutParams(line2Params);
    }

    @Override
    public void updateView(SfActivityBean bean) {
        super.updateView(bean);
        if (bean == null) {
            return;
        }

        List<SfActivityDetailBean> list = bean.getList();
        if (list == null) {
            return;
        }

        // Four entries: one for the first slot and three for the list items. Any other size
        // returns without touching the views.
        if (list.size() != 4) {
            return;
        }

        // Only the left padding is shared; the top padding is chosen separately for the first slot
        // and for each list item.
        int paddingLeft = Utils.dip2px(getContext(), 13);

        // Type 5 makes the limited view the visible, bound and clickable one; any other type uses
        // the plain item view and hides the limited view.
        if (list.get(0).getType() == 5) {
            mSfEntranceLimitedItemView.setVisibility(VISIBLE);
            mSfEntranceItemView.setVisibility(GONE);

            mSfEntranceLimitedItemView.setUiStyle(Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 16),
                    Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 8));
            mSfEntranceLimitedItemView.updateView(list.get(0));
            onClickEvent(mSfEntranceLimitedItemView, list.get(0));
        } else {
            mSfEntranceLimitedItemView.setVisibility(GONE);
            mSfEntranceItemView.setVisibility(VISIBLE);

            // A type-1 first entry gets style 1 with an 18-dp top and no left padding. Other types
            // get style 0 with a 16-dp top and the 13-dp left padding.
            if (list.get(0).getType() == 1) {
                mSfEntranceItemView.setUiStyle(1, Utils.dip2px(getContext(), 18), 0);
            } else {
                mSfEntranceItemView.setUiStyle(0, Utils.dip2px(getContext(), 16), paddingLeft);
            }
            mSfEntranceItemView.updateView(list.get(0));
            onClickEvent(mSfEntranceItemView, list.get(0));
        }

        for (int i = 0; i < mItemViewList.size(); i++) {
            SfEntranceItemView itemView = mItemViewList.get(i);
            int paddingTop = 0;
            // The wide top item (index 0) gets a 16-dp top padding, and the two lower items get 12
            // dp.
            if (i == 0) {
                paddingTop = Utils.dip2px(getContext(), 16);
            } else {
                paddingTop = Utils.dip2px(getContext(), 12);
            }
            SfActivityDetailBean bean1 = list.get(i + 1);
            // Type-1 entries use style 1 and other types use style 0, with the same paddings in
            // both cases.
            if (bean1.getType() == 1) {
                itemView.setUiStyle(1, paddingTop, paddingLeft);
            } else {
                itemView.setUiStyle(0, paddingTop, paddingLeft);
            }
            itemView.updateView(bean1);
            onClickEvent(itemView, bean1);
        }
    }
}
