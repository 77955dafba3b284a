/*
 * Builds a home-page card with two activity cells, where the first cell carries a countdown in
 * place of a subtitle. Sizes follow the inherited width on a 696-unit design. getCardView caches
 * the views that updateView fills from the bean's first two activities, and onDestroy stops the
 * cached countdown view, so getCardView must run before either.
 */
package com.velrono.android.view.HomePage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.bean.ActivityBean;
import com.velrono.android.bean.ActivityDetailBean;
import com.velrono.android.lib.R;
import com.velrono.android.view.CountDownView;

import java.util.List;

public class CardTwoView extends CardBaseView {

    private ImageView mIvBg1, mIvBg2;
    private TextView mTvTitle1, mTvTitle2;
    private TextView mTvSubTitle2;
    private CountDownView mCountDownView;

    public CardTwoView(Context context) {
        super(context);
    }

    public CardTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTwoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCardHeight() {
        // Width 1080 gives 1080*270/696 ≈ 418.97, truncated to 418; the 1.0f keeps the division in
        // floating point.
        return (int) (width * 1.0f * 270 / 696);
    }

    @Override
    public View getCardView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_card_two, null);
        mIvBg1 = (ImageView) view.findViewById(R.id.iv_bg1);
        mTvTitle1 = (TextView) view.findViewById(R.id.tv_title1);
        mCountDownView = (CountDownView) view.findViewById(R.id.count_down);
        mIvBg2 = (ImageView) view.findViewById(R.id.iv_bg2);
        mTvTitle2 = (TextView) view.findViewById(R.id.tv_title2);
        mTvSubTitle2 = (TextView) view.findViewById(R.id.tv_subtitle2);
        return view;
    }

    @Override
    public void updateView(ActivityBean activityBean) {
        mActivityBean = activityBean;
        if (activityBean != null) {
            updateGroupTitle(activityBean.getGroup_icon());
            List<ActivityDetailBean> list = activityBean.getActivities();
            // Both cells need an activity, so a list with one item updates nothing but the group
            // title.
            if (list != null && list.size() > 1) {
                // A null subtitle view is passed because the first cell's layout has no subtitle;
                // its countdown is driven just below.
                updateView(0, list.get(0), mTvTitle1, null, mIvBg1);
                // The countdown comes from the first activity only; a value of zero or less hides
                // the countdown view.
                if (list.get(0).getCountdown() > 0) {
                    mCountDownView.updateView(list.get(0).getCountdown());
                } else {
                    mCountDownView.setVisibility(View.GONE);
                }
                updateView(1, list.get(1), mTvTitle2, mTvSubTitle2, mIvBg2);
            }

        }
    }

    @Override
    public void onDestroy() {
        // This throws if getCardView never ran, since that is the only place the field is set.
        mCountDownView.onDestroy();
    }

}
