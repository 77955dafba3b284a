/*
 * Builds a five-entry entrance block: a wide first slot and one item view on the top row, then
 * three equal items below. The first slot switches between a limited-entry view and a plain item
 * view based on the type of the first entry. initLayout looks up the three dividers, both
 * first-slot views and four list items before updateLayout sizes them. Every item and every
 * divider gets the first slot's height. updateView requires exactly five entries and binds entry i
 * + 1 to item view i.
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

public class SfEntranceStyle5View extends SfEntranceStyleBaseView {
    private View line1;
    private View line2;
    private View line3;

    public SfEntranceStyle5View(Context context) {
        super(context);
    }

    public SfEntranceStyle5View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout() {
        // Passing this as the root attaches the layout to this view, and inflate then returns this
        // view as rootView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sf_entrance_style5, this);

        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        line3 = rootView.findViewById(R.id.line3);
        mSfEntranceLimitedItemView = (SfEntranceLimitedItemView)rootView.findViewById(R.id.entrance_limited);
        mSfEntranceItemView = (SfEntranceItemView)rootView.findViewById(R.id.entrance_1);
        mFirstEntranceView = rootView.findViewById(R.id.first_entrance);
        SfEntranceItemView item1 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_11);
        SfEntranceItemView item2 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_21);
        SfEntranceItemView item3 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_22);
        SfEntranceItemView item4 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_23);
        mItemViewList.add(item1);
        mItemViewList.add(item2);
        mItemViewList.add(item3);
        mItemViewList.add(item4);

        // Runs after every lookup, since it reads mFirstEntranceView, the three dividers and all
        // four list items.
        updateLayout();
    }

    private void updateLayout() {
        RelativeLayout.LayoutParams mFirstEntranceViewParams = (RelativeLayout.LayoutParams) mFirstEntranceView.getLayoutParams();
        // With SCREEN_WIDTH 1080 the first slot is 720 wide and 720 * 323 / 720 = 323 tall.
        mFirstEntranceViewParams.width = (int) (1.0f * VelronoApplication.SCREEN_WIDTH * 720 / 1080);
        mFirstEntranceViewParams.height = (int) (1.0f * mFirstEntranceViewParams.width * 323 / 720);
        mFirstEntranceView.setLayoutParams(mFirstEntranceViewParams);

        RelativeLayout.LayoutParams item1Params = (RelativeLayout.LayoutParams) mItemViewList.get(0).getLayoutParams();
        // The first list item fills the rest of the top row (1080 - 720 = 360) at the same height.
        item1Params.width = VelronoApplication.SCREEN_WIDTH - mFirstEntranceViewParams.width;
        item1Params.height = mFirstEntranceViewParams.height;
        mItemViewList.get(0).setLayoutParams(item1Params);

        RelativeLayout.LayoutParams item2Params = (RelativeLayout.LayoutParams) mItemViewList.get(1).getLayoutParams();
        item2Params.height = mFirstEntranceViewParams.height;
        // Each of the three lower items gets SCREEN_WIDTH / 3, rounded down by integer division.
        // That gives 360 at 1080, and 333 at 1000, where the three sum to 999.
        item2Params.width = VelronoApplication.SCREEN_WIDTH / 3;
        mItemViewList.get(1).setLayoutParams(item2Params);

        RelativeLayout.LayoutParams item3Params = (RelativeLayout.LayoutParams) mItemViewList.get(2).getLayoutParams();
        item3Params.height = mFirstEntranceViewParams.height;
        item3Params.width = VelronoApplication.SCREEN_WIDTH / 3;
        mItemViewList.get(2).setLayoutParams(item3Params);

        RelativeLayout.LayoutParams item4Params = (RelativeLayout.LayoutParams) mItemViewList.get(3).getLayoutParams();
        // The lower items copy the first slot's height instead of deriving their own, so both rows
        // are equally tall.
        item4Params.height = mFirstEntranceViewParams.height;
        item4Params.width = VelronoApplication.SCREEN_WIDTH / 3;
        mItemViewList.get(3).setLayoutParams(item4Params);

        RelativeLayout.LayoutParams line1Params = (RelativeLayout.LayoutParams) line1.getLayoutParams();
        // All three dividers get the first slot's height, in the same way as the items.
        line1Params.height = mFirstEntranceViewParams.height;
        line1.setLayoutParams(line1Params);

        RelativeLayout.LayoutParams line2Params = (RelativeLayout.LayoutParams) line2.getLayoutParams();
        line2Params.height = mFirstEntranceViewParams.height;
        line2.setLayoutParams(line2Params);

        RelativeLayout.LayoutParams line3Params = (RelativeLayout.LayoutParams) line3.getLayoutParams();
        line3Params.height = mFirstEntranceViewParams.height;
        line3.setLayoutParams(line3Params);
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

        // Five entries: one for the first slot and four for the list items. The loop's list.get(i
        // + 1) relies on this count to stay in range.
        if (list.size() != 5) {
            return;
        }

        int paddingLeft = Utils.dip2px(getContext(), 14);
        int paddingTop = Utils.dip2px(getContext(), 12);

        // Type 5 shows and binds the limited view, while any other type shows and binds the plain
        // item view; the other view in each pair is hidden.
        if (list.get(0).getType() == 5) {
            mSfEntranceLimitedItemView.setVisibility(VISIBLE);
            mSfEntranceItemView.setVisibility(GONE);
            mSfEntranceLimitedItemView.setUiStyle(Utils.dip2px(getContext(), 11), Utils.dip2px(getContext(), 22),
                    Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 9));
            mSfEntranceLimitedItemView.updateView(list.get(0));
            onClickEvent(mSfEntranceLimitedItemView, list.get(0));
        } else {
            mSfEntranceLimitedItemView.setVisibility(GONE);
            mSfEntranceItemView.setVisibility(VISIBLE);
            // Here a non-limited first entry always gets style 0 with a 30-dp top padding. Unlike
            // the list items below, it has no separate type-1 branch.
            mSfEntranceItemView.setUiStyle(0, Utils.dip2px(getContext(), 30), paddingLeft);
            mSfEntranceItemView.updateView(list.get(0));
            onClickEvent(mSfEntranceItemView, list.get(0));
        }

        // Item view i shows entry i + 1, so entries 1 to 4 fill the top-row item and then the
        // three lower items in order.
        for (int i = 0; i < mItemViewList.size(); i++) {
            SfEntranceItemView itemView = mItemViewList.get(i);
            SfActivityDetailBean bean1 = list.get(i + 1);
            // Type-1 entries switch to style 1, and both styles use the shared 12-dp top and 14-dp
            // left padding.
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
