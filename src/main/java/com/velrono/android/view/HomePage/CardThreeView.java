/*
 * Builds a home-page card with three activity cells scaled from the inherited width on a 696-unit
 * design. getCardView inflates the layout, caches the nine cell views and widens the first
 * container. updateView fills the cells from the first three activities of a bean and relies on
 * getCardView having run. Releasing resources needs no work here.
 */
package com.velrono.android.view.HomePage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.bean.ActivityBean;
import com.velrono.android.bean.ActivityDetailBean;
import com.velrono.android.lib.R;

import java.util.List;

public class CardThreeView extends CardBaseView {

    private ImageView mIvBg1, mIvBg2, mIvBg3;
    private TextView mTvTitle1, mTvTitle2, mTvTitle3;
    private TextView mTvSubTitle1, mTvSubTitle2, mTvSubTitle3;

    public CardThreeView(Context context) {
        super(context);
    }

    public CardThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardThreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCardHeight() {
        // The float factor avoids integer division; width 1080 gives 1080*250/696 ≈ 387.93,
        // truncated to 387.
        return (int) (width * 1.0f * 250 / 696);
    }

    @Override
    public View getCardView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_card_three, null);
        mIvBg1 = (ImageView) view.findViewById(R.id.iv_bg1);
        mTvTitle1 = (TextView) view.findViewById(R.id.tv_title1);
        mTvSubTitle1 = (TextView) view.findViewById(R.id.tv_subtitle1);
        mIvBg2 = (ImageView) view.findViewById(R.id.iv_bg2);
        mTvTitle2 = (TextView) view.findViewById(R.id.tv_title2);
        mTvSubTitle2 = (TextView) view.findViewById(R.id.tv_subtitle2);
        mIvBg3 = (ImageView) view.findViewById(R.id.iv_bg3);
        mTvTitle3 = (TextView) view.findViewById(R.id.tv_title3);
        mTvSubTitle3 = (TextView) view.findViewById(R.id.tv_subtitle3);
        // The first container takes 240/696 of the card width, 372 for width 1080. This matches
        // the first container's width in the four-cell card.
        RelativeLayout layout1 = (RelativeLayout) view
                .findViewById(R.id.card_layout1);
        ViewGroup.LayoutParams params1 = layout1.getLayoutParams();
        params1.width = (int) (width * 1.0f * 240 / 696);
        layout1.setLayoutParams(params1);
        return view;
    }

    @Override
    public void updateView(ActivityBean activityBean) {
        mActivityBean = activityBean;
        if (activityBean != null) {
            updateGroupTitle(activityBean.getGroup_icon());
            List<ActivityDetailBean> list = activityBean.getActivities();
            // At least three activities are needed, and only the first three are used. With fewer,
            // the cells keep their previous content.
            if (list != null && list.size() > 2) {
                updateView(0, list.get(0), mTvTitle1, mTvSubTitle1, mIvBg1);
                updateView(1, list.get(1), mTvTitle2, mTvSubTitle2, mIvBg2);
                updateView(2, list.get(2), mTvTitle3, mTvSubTitle3, mIvBg3);

            }
        }

    }

    @Override
    public void onDestroy() {

    }

}
