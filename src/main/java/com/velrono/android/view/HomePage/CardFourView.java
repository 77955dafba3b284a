/*
 * Builds a home-page card with four activity cells, sizing it from the inherited width against a
 * 696-unit design width. getCardView inflates the layout, resizes two inner containers and caches
 * the twelve image and text views. updateView then fills those views from the first four
 * activities of a bean, so getCardView has to run before it. getCardHeight returns the card height
 * on the same scale.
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

public class CardFourView extends CardBaseView {

    private ImageView mIvBg1, mIvBg2, mIvBg3, mIvBg4;
    private TextView mTvTitle1, mTvTitle2, mTvTitle3, mTvTitle4;
    private TextView mTvSubTitle1, mTvSubTitle2, mTvSubTitle3, mTvSubTitle4;

    public CardFourView(Context context) {
        super(context);
    }

    public CardFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCardHeight() {
        // Multiplying by 1.0f makes the division floating point, so the 340/696 ratio is not lost
        // to integer division, and the cast then truncates. For example, width 1080 gives
        // 1080*340/696 ≈ 527.59, which becomes 527.
        return (int) (width * 1.0f * 340 / 696);
    }

    @Override
    public View getCardView() {
        // Inflating with a null parent means the root's XML layout params are not applied here,
        // and attaching the view is left to the caller.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_card_four, null);
        RelativeLayout layout1 = (RelativeLayout) view
                .findViewById(R.id.card_layout1);
        // The first container's width becomes 240/696 of the card width, 372 for width 1080; the
        // second container's height below becomes 125/696, 193 for the same width.
        ViewGroup.LayoutParams params1 = layout1.getLayoutParams();
        params1.width = (int) (width * 1.0f * 240 / 696);
        layout1.setLayoutParams(params1);
        RelativeLayout layout2 = (RelativeLayout) view
                .findViewById(R.id.card_layout2);
        ViewGroup.LayoutParams params2 = layout2.getLayoutParams();
        params2.height = (int) (width * 1.0f * 125 / 696);
        layout2.setLayoutParams(params2);
        mIvBg1 = (ImageView) view.findViewById(R.id.iv_bg1);
        mTvTitle1 = (TextView) view.findViewById(R.id.tv_title1);
        mTvSubTitle1 = (TextView) view.findViewById(R.id.tv_subtitle1);
        mIvBg2 = (ImageView) view.findViewById(R.id.iv_bg2);
        mTvTitle2 = (TextView) view.findViewById(R.id.tv_title2);
        mTvSubTitle2 = (TextView) view.findViewById(R.id.tv_subtitle2);
        mIvBg3 = (ImageView) view.findViewById(R.id.iv_bg3);
        mTvTitle3 = (TextView) view.findViewById(R.id.tv_title3);
        mTvSubTitle3 = (TextView) view.findViewById(R.id.tv_subtitle3);
        mIvBg4 = (ImageView) view.findViewById(R.id.iv_bg4);
        mTvTitle4 = (TextView) view.findViewById(R.id.tv_title4);
        mTvSubTitle4 = (TextView) view.findViewById(R.id.tv_subtitle4);
        return view;
    }

    @Override
    public void updateView(ActivityBean activityBean) {
        mActivityBean = activityBean;
        if (activityBean != null) {
            updateGroupTitle(activityBean.getGroup_icon());
            List<ActivityDetailBean> list = activityBean.getActivities();
            // At least four activities are needed. With fewer, only the group title changes and
            // the cells keep their earlier content; items past the fourth are ignored.
            if (list != null && list.size() > 3) {
                updateView(0, list.get(0), mTvTitle1, mTvSubTitle1, mIvBg1);
                updateView(1, list.get(1), mTvTitle2, mTvSubTitle2, mIvBg2);
                updateView(2, list.get(2), mTvTitle3, mTvSubTitle3, mIvBg3);
                updateView(3, list.get(3), mTvTitle4, mTvSubTitle4, mIvBg4);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

}
