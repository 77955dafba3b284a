/*
 * Builds a home-page card that shows a single activity with an image, title, subtitle and optional
 * countdown, scaled from the inherited width on a 696-unit design. getCardView inflates the layout
 * and caches the views, and updateView fills them from the bean's first activity. updateView and
 * onDestroy both use the cached countdown view, so getCardView must come first.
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

public class CardSingleView extends CardBaseView {

    private ImageView mIvBg;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private CountDownView mCountDownView;

    public CardSingleView(Context context) {
        super(context);
    }

    public CardSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSingleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCardHeight() {
        // The float factor avoids integer division; width 1080 gives 1080*226/696 ≈ 350.69,
        // truncated to 350.
        return (int) (width * 1.0f * 226 / 696);
    }

    @Override
    public View getCardView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_card_single, null);
        mIvBg = (ImageView) view.findViewById(R.id.iv_bg);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) view.findViewById(R.id.tv_subtitle);
        mCountDownView = (CountDownView) view.findViewById(R.id.count_down);
        return view;
    }

    @Override
    public void updateView(ActivityBean activityBean) {
        mActivityBean = activityBean;
        if (activityBean != null) {
            updateGroupTitle(activityBean.getGroup_icon());
            List<ActivityDetailBean> list = activityBean.getActivities();
            // An empty or null activity list leaves the cached views unchanged apart from the
            // group title.
            if (list != null && list.size() > 0) {
                updateView(0, list.get(0), mTvTitle, mTvSubTitle, mIvBg);
                // Only a positive countdown value is passed on; zero or a negative value hides the
                // countdown view instead.
                if (list.get(0).getCountdown() > 0) {
                    mCountDownView.updateView(list.get(0).getCountdown());
                } else {
                    mCountDownView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The field is set only in getCardView, so calling this earlier throws a
        // NullPointerException.
        mCountDownView.onDestroy();
    }
}
