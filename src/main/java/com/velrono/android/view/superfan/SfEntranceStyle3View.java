/*
 * Builds a three-entry entrance block: one large first slot on one side and two stacked item views
 * filling the rest of the width. The first slot holds two alternative views, a limited-entry view
 * and a plain item view, and updateView shows only one of them based on the type of the first
 * entry. initLayout looks up every view, then updateLayout sizes them. Sizing is applied to
 * mFirstEntranceView rather than to either alternative, and the two items split its height.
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

public class SfEntranceStyle3View extends SfEntranceStyleBaseView {
    private View line1;

    public SfEntranceStyle3View(Context context) {
        super(context);
    }

    public SfEntranceStyle3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sf_entrance_style3, this);

        line1 = rootView.findViewById(R.id.line1);
        mSfEntranceLimitedItemView = (SfEntranceLimitedItemView)rootView.findViewById(R.id.entrance_limited);
        mSfEntranceItemView =(SfEntranceItemView) rootView.findViewById(R.id.entrance_1);
        // updateLayout sizes this view, not the limited or item view, so it must be found before
        // that call.
        mFirstEntranceView = rootView.findViewById(R.id.first_entrance);
        SfEntranceItemView item1 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_11);
        SfEntranceItemView item2 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_21);
        mItemViewList.add(item1);
        mItemViewList.add(item2);

        updateLayout();
    }

    private void updateLayout() {
        RelativeLayout.LayoutParams mFirstEntranceViewParams = (RelativeLayout.LayoutParams) mFirstEntranceView.getLayoutParams();
        // With SCREEN_WIDTH 1080 the first slot is 435 wide and 435 * 390 / 435 = 390 tall. With
        // 720 it is 290 wide and 290 * 390 / 435 = 260 tall.
        mFirstEntranceViewParams.width = (int)(1.0f * VelronoApplication.SCREEN_WIDTH * 435 / 1080);
        mFirstEntranceViewParams.height = (int)(1.0f * mFirstEntranceViewParams.width * 390 / 435);
        mFirstEntranceView.setLayoutParams(mFirstEntranceViewParams);

        RelativeLayout.LayoutParams item1Params = (RelativeLayout.LayoutParams) mItemViewList.get(0).getLayoutParams();
        // The top item takes the remaining width (1080 - 435 = 645) and half of the first slot's
        // height, rounded down by integer division.
        item1Params.width = VelronoApplication.SCREEN_WIDTH - mFirstEntranceViewParams.width;
        item1Params.height = mFirstEntranceViewParams.height / 2;
        mItemViewList.get(0).setLayoutParams(item1Params);

        RelativeLayout.LayoutParams item2Params = (RelativeLayout.LayoutParams) mItemViewList.get(1).getLayoutParams();
        // The second item takes whatever height is left rather than another half, so the two
        // always add up to the first slot's height. For example, a height of 391 gives 195 + 196.
        item2Params.height = mFirstEntranceViewParams.height - item1Params.height;
        item2Params.width = item1Params.width;
        mItemViewList.get(1).setLayoutParams(item2Params);

        RelativeLayout.LayoutParams line1Params = (RelativeLayout.LayoutParams) line1.getLayoutParams();
        // The divider matches the first slot's full height.
        line1Params.height = mFirstEntranceViewParams.height;
        line1.setLayoutParams(line1Params);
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

        // Three entries means one for the first slot plus one for each of the two list items. The
        // loop below relies on this count when it reads list.get(i + 1).
        if (list.size() != 3) {
            return;
        }

        int paddingLeft = Utils.dip2px(getContext(), 15);
        int paddingTop = Utils.dip2px(getContext(), 16);

        // Type 5 shows the limited view and hides the item view, while any other type does the
        // reverse. Only the visible one is styled, bound and passed to onClickEvent.
        if (list.get(0).getType() == 5) {
            mSfEntranceLimitedItemView.setVisibility(VISIBLE);
            mSfEntranceItemView.setVisibility(GONE);

            mSfEntranceLimitedItemView.setUiStyle(Utils.dip2px(getContext(), 9), Utils.dip2px(getContext(), 18),
                    Utils.dip2px(getContext(), 13), Utils.dip2px(getContext(), 5));
            mSfEntranceLimitedItemView.updateView(list.get(0));
            onClickEvent(mSfEntranceLimitedItemView, list.get(0));
        } else {
            mSfEntranceLimitedItemView.setVisibility(GONE);
            mSfEntranceItemView.setVisibility(VISIBLE);

            // A type-1 first entry gets UI style 1 with zero left padding. Every other non-5 type
            // gets style 0 with the 15-dp left padding.
            if (list.get(0).getType() == 1) {
                mSfEntranceItemView.setUiStyle(1, paddingTop, 0);
            } else {
                mSfEntranceItemView.setUiStyle(0, paddingTop, paddingLeft);
            }
            mSfEntranceItemView.updateView(list.get(0));
            onClickEvent(mSfEntranceItemView, list.get(0));
        }

        // Item view i shows entry i + 1, so entries 1 and 2 fill the two stacked items.
        for (int i = 0; i < mItemViewList.size(); i++) {
            SfEntranceItemView itemView = mItemViewList.get(i);
            SfActivityDetailBean bean1 = list.get(i + 1);
            // Type-1 item entries switch to style 1 but, unlike the first slot, keep the left
            // padding.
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
