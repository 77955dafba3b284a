/*
 * Decides at start whether to show the guide pager or go straight to the main tab; the guide pages
 * through texts from a string array. mFromScheme is set once in onCreate and decides whether
 * leaving opens the main tab or only finishes this page. Three exits lead through leaveGuide,
 * which records the app version before leaving: the skip button, the last page's start button, and
 * a left fling on the last page. dispatchTouchEvent feeds every touch to the gesture detector
 * before the pager sees it.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.controller.SplashController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

/**
 * 新手引导页。Splash 结束后总会打开这里：引导到期（SplashController.needUserGuide）时显示引导页，
 * 否则立即进入主 tab。"跳过"、最后一页的按钮和最后一页上的左滑都进入主 tab。
 * 从 guide 协议打开（intent 带 data）时总显示引导页，看完只关闭本页。
 */
public class UserGuideActivity extends BaseSherlockActivity {

    private ViewPager mPager;
    private String[] mPageTexts;
    private GestureDetector mGestureDetector;
    private boolean mFromScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isShowInterstitialEnabled = false;
        mFromScheme = getIntent().getData() != null;
        // Without intent data and with no guide due, the page never builds its views.
        // mGestureDetector then stays null, which dispatchTouchEvent checks for.
        if (!mFromScheme && !SplashController.VelronoSplash.needUserGuide()) {
            goMainTab();
            return;
        }
        setView(R.layout.scr_activity_user_guide, 2);
        mPageTexts = getResources().getStringArray(R.array.scr_user_guide_pages);
        mPager = (ViewPager) findViewById(R.id.guide_pager);
        mPager.setAdapter(new GuidePagerAdapter());
        findViewById(R.id.guide_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActLogCenter.onEvent(UserGuideActivity.this, "guide_skip");
                leaveGuide();
            }
        });
        // 最后一页上继续左滑离开引导
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
                // Counts only a leftward fling of more than 5 px that is more horizontal than
                // vertical, made on the last page. For example, x moving from 300 to 100 while y
                // moves from 40 to 60 gives 200 > 5 and 20 < 200, so the guide closes. On earlier
                // pages the fling just scrolls the pager.
                if (from != null && to != null && from.getX() - to.getX() > 5
                        && Math.abs(to.getY() - from.getY()) < Math.abs(to.getX() - from.getX())
                        && mPager.getCurrentItem() == mPageTexts.length - 1) {
                    leaveGuide();
                    // dispatchTouchEvent ignores the detector's return value, so the event still
                    // reaches the pager.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            // Runs before super so the detector sees the whole gesture, even though the ViewPager
            // handles the moves itself.
            mGestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 记下已看过引导的版本，然后进入主 tab（从协议打开时只关闭本页）。
     */
    private void leaveGuide() {
        // The current version is stored under KEY_FIRST_USE on every exit, including when the page
        // was opened through the scheme.
        VelronoPerference.saveInt(this, VelronoPerference.KEY_FIRST_USE, Utils.getVersion(this));
        if (mFromScheme) {
            finish();
        } else {
            goMainTab();
        }
    }

    private void goMainTab() {
        Intent i = new Intent(this, VelronoApplication.mIGetActivityClass.getMainTabActivity());
        // CLEAR_TOP with NEW_TASK starts the main tab class and clears activities above any
        // instance of it already running.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // Records the main tab class name with the value "main" in the shared scheme activity map
        // after starting it.
        VelronoApplication.mSchemeActivityMap.put(VelronoApplication.mIGetActivityClass.getMainTabActivity().getName(), "main");
        overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
        finish();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // There is one page per string in scr_user_guide_pages. The same length also marks the
            // last page for the start button and the fling.
            return mPageTexts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(UserGuideActivity.this).inflate(
                    R.layout.scr_user_guide_page, container, false);
            ((TextView) page.findViewById(R.id.guide_text)).setText(mPageTexts[position]);
            View start = page.findViewById(R.id.guide_start);
            // Only the last page shows the start button; every other page hides it.
            if (position == mPageTexts.length - 1) {
                start.setVisibility(View.VISIBLE);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveGuide();
                    }
                });
            } else {
                start.setVisibility(View.GONE);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
