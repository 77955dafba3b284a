/*
 * Builds a two-slot entrance row made of two equal item views that split the screen width in half.
 * initLayout inflates the style-2 layout into this view, stores the first view in
 * mSfEntranceItemView and the second in the base item list, and then sizes both through
 * updateLayout. updateView binds list entries 0 and 1 to those views using the same style and
 * padding, and wires each one through onClickEvent.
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

public class SfEntranceStyle2View extends SfEntranceStyleBaseView {
    private View line1;

    public SfEntranceStyle2View(Context context) {
        super(context);
    }

    public SfEntranceStyle2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sf_entrance_style2, this);

        line1 = rootView.findViewById(R.id.line1);
        mSfEntranceItemView = (SfEntranceItemView)rootView.findViewById(R.id.entrance_1);
        SfEntranceItemView item1 = (SfEntranceItemView) rootView.findViewById(R.id.entrance_11);
        mItemViewList.add(item1);

        // Runs after the lookups because it reads mSfEntranceItemView, line1 and the first list
        // item.
        updateLayout();
    }

    private void updateLayout() {
        RelativeLayout.LayoutParams mFirstEntranceViewParams = (RelativeLayout.LayoutParams) mSfEntranceItemView.getLayoutParams();
        // Integer division splits the width: with SCREEN_WIDTH 1080 each half is 540 wide and 540
        // * 219 / 540 = 219 tall.
        mFirstEntranceViewParams.width = VelronoApplication.SCREEN_WIDTH / 2;
        mFirstEntranceViewParams.height = (int) (1.0f * mFirstEntranceViewParams.width * 219 / 540);
        mSfEntranceItemView.setLayoutParams(mFirstEntranceViewParams);

        RelativeLayout.LayoutParams item1Params = (RelativeLayout.LayoutParams) mItemViewList.get(0).getLayoutParams();
        item1Params.width = VelronoApplication.SCREEN_WIDTH / 2;
        // The second view copies the first's height so both halves sit level, and the divider
        // below gets the same height.
        item1Params.height = mFirstEntranceViewParams.height;
        mItemViewList.get(0).setLayoutParams(item1Params);

        RelativeLayout.LayoutParams line1Params = (RelativeLayout.LayoutParams) line1.getLayoutParams();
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

        // A list whose size is anything but two is ignored, and the views keep their previous
        // content.
        if (list.size() != 2) {
            return;
        }

        // Both slots receive style 0 with the same top and left padding, so the two halves are
        // styled alike regardless of entry type.
        int paddingLeft = Utils.dip2px(getContext(), 70);
        int paddingTop = Utils.dip2px(getContext(), 20);

        SfEntranceItemView itemView = mItemViewList.get(0);
        itemView.setUiStyle(0, paddingTop, paddingLeft);
        itemView.updateView(list.get(1));

        // Entry 0 goes to the first half and entry 1 to the second; each view is then passed with
        // its entry to onClickEvent.
        mSfEntranceItemView.setUiStyle(0, paddingTop, paddingLeft);
        mSfEntranceItemView.updateView(list.get(0));
        onClickEvent(mSfEntranceItemView, list.get(0));
        onClickEvent(itemView, list.get(1));
    }
}
