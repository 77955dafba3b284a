/*
 * Two-slot home card. It inflates a layout holding two groups of image, title and subtitle, and
 * fills them from the first two details of an ActivityBean through the base-class helpers. Its
 * height is fixed at 226/696 of the screen width.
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

import java.util.List;

public class CardDoubleView extends CardBaseView {

    /**
     * These fields are set by getCardView during the superclass constructor. They have no
     * initializers, so those assignments survive once this class's construction continues.
     */
    private ImageView mIvBg1;
    private TextView mTvTitle1;
    private TextView mTvSubTitle1;

    private ImageView mIvBg2;
    private TextView mTvTitle2;
    private TextView mTvSubTitle2;

    public CardDoubleView(Context context) {
        super(context);
    }

    public CardDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardDoubleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCardHeight() {
        // Example: a width of 1080 gives 1080*226/696 = 350.69, truncated to 350 pixels.
        int height = (int) (1.0f * width * 226 / 696);
        return height;
    }

    @Override
    public View getCardView() {
        // Inflated without a parent, so the base class adds it to the card container with default
        // layout params.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_card_double, null);
        mIvBg1 = (ImageView) rootView.findViewById(R.id.iv_bg1);
        mTvTitle1 = (TextView) rootView.findViewById(R.id.tv_title1);
        mTvSubTitle1 = (TextView) rootView.findViewById(R.id.tv_subtitle1);

        mIvBg2 = (ImageView) rootView.findViewById(R.id.iv_bg2);
        mTvTitle2 = (TextView) rootView.findViewById(R.id.tv_title2);
        mTvSubTitle2 = (TextView) rootView.findViewById(R.id.tv_subtitle2);
        return rootView;
    }

    @Override
    public void updateView(ActivityBean activityBean) {
        mActivityBean = activityBean;
        if (activityBean != null) {
            updateGroupTitle(activityBean.getGroup_icon());
            List<ActivityDetailBean> detailList = activityBean.getActivities();
            // With fewer than two details, the header is still updated but both slots keep their
            // previous content.
            if (detailList == null || detailList.size() <= 1) return;
            ActivityDetailBean detail = detailList.get(0);
            ActivityDetailBean detail1 = detailList.get(1);
            updateView(0, detail, mTvTitle1, mTvSubTitle1, mIvBg1);
            updateView(1, detail1, mTvTitle2, mTvSubTitle2, mIvBg2);
        }
    }

    @Override
    public void onDestroy() {

    }
}
