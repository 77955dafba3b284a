/*
 * Builds a two-slot entrance row: a limited-entry view and a single item view, with their sizes
 * derived from the screen width. initLayout inflates the style-1 layout into this view and stores
 * the views in the base class's fields and item list. It then calls updateLayout, which depends on
 * those lookups having already run. updateView binds the bean's two entries to the two slots and
 * hands each view with its entry to onClickEvent.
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

public class SfEntranceStyle1View extends SfEntranceStyleBaseView {
    private View line1;

    public SfEntranceStyle1View(Context context) {
        super(context);
    }

    public SfEntranceStyle1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initLayout() {
        // With this as the root, inflate attaches the layout to this view and returns this view,
        // so rootView is the container itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sf_entrance_style1, this);

        line1 = rootView.findViewById(R.id.line1);
        mSfEntranceLimitedItemView = (SfEntranceLimitedItemView)rootView.findViewById(R.id.entrance_limited);
        SfEntranceItemView item1 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_11);
        mItemViewList.add(item1);

        // Must run after the lookups above, since it reads line1, the limited view and the first
        // list item, and would fail on a null field.
        updateLayout();
    }

    private void updateLayout() {
        // The casts only work when each view's parent in the layout is a RelativeLayout; otherwise
        // they throw ClassCastException. With SCREEN_WIDTH 1080 the limited view is 720 wide and
        // 720 * 320 / 720 = 320 tall.
        RelativeLayout.LayoutParams mFirstEntranceViewParams = (RelativeLayout.LayoutParams) mSfEntranceLimitedItemView.getLayoutParams();
        mFirstEntranceViewParams.width = (int) (1.0f * VelronoApplication.SCREEN_WIDTH * 720 / 1080);
        mFirstEntranceViewParams.height = (int) (1.0f * mFirstEntranceViewParams.width * 320 / 720);
        mSfEntranceLimitedItemView.setLayoutParams(mFirstEntranceViewParams);

        RelativeLayout.LayoutParams item1Params = (RelativeLayout.LayoutParams) mItemViewList.get(0).getLayoutParams();
        // The item takes the width the limited view leaves (1080 - 720 = 360) and the same height,
        // so the two fill the row side by side.
        item1Params.width = VelronoApplication.SCREEN_WIDTH - mFirstEntranceViewParams.width;
        item1Params.height = mFirstEntranceViewParams.height;
        mItemViewList.get(0).setLayoutParams(item1Params);

        RelativeLayout.LayoutParams line1Params = (RelativeLayout.LayoutParams) line1.getLayoutParams();
        // Only the divider's height is set, so it spans the full row height.
        line1Params.height = mFirstEntranceViewParams.height;
        line1.setLayoutParams(line1Params);
    }

    @Override
    public void updateView(SfActivityBean bean) {
        // The base method is called before the null check, so it also receives a null bean.
        super.updateView(bean);
        if (bean == null) {
            return;
        }

        List<SfActivityDetailBean> list = bean.getList();
        if (list == null) {
            return;
        }

        // Any count other than two returns early, leaving the views bound to whatever they last
        // showed.
        if (list.size() != 2) {
            return;
        }

        int paddingLeft = Utils.dip2px(getContext(), 13);
        int paddingTop = Utils.dip2px(getContext(), 12);

        SfEntranceItemView itemView = mItemViewList.get(0);
        itemView.setUiStyle(0, paddingTop, paddingLeft);
        itemView.updateView(list.get(1));

        // Entry 0 always goes to the limited view here, without any check of its type; entry 1
        // goes to the item view.
        mSfEntranceLimitedItemView.setUiStyle(Utils.dip2px(getContext(), 11), Utils.dip2px(getContext(), 22),
                Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 9));
        mSfEntranceLimitedItemView.updateView(list.get(0));
        onClickEvent(mSfEntranceLimitedItemView, list.get(0));
        onClickEvent(itemView, list.get(1));
    }
}
