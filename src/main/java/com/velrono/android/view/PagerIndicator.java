/*
 * Horizontal tab strip tied to a ViewPager. update builds one equal-width PagerTabView per
 * TabBean, and a tap selects that page without animation and logs it. The strip registers itself
 * as the pager's page change listener and passes every event on to an optional listener. Tab
 * highlighting changes only through setCurrentTab, so paging by swipe alone leaves it as it was.
 */
package com.velrono.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.TabBean;
import com.velrono.android.manager.UserActLogCenter;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    /**
     * Tab views in list order, so index i matches page i.
     */
    private List<PagerTabView> tabviews = new ArrayList<PagerTabView>();

    private ViewPager.OnPageChangeListener listener;

    public PagerIndicator(Context context) {
        super(context);
        init();
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Replaces whatever page change listener the pager had; other code that wants page events
     * should register through setOnPageChangedListener.
     */
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list returns early and keeps the current tabs. Each tab is SCREEN_WIDTH
     * divided by the count with integer division, so 1080 pixels and 7 tabs give 154 each, leaving
     * 2 pixels unused.
     */
    public void update(final List<TabBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        tabviews.clear();
        removeAllViews();
        int totalCount = list.size();
        int width = VelronoApplication.SCREEN_WIDTH / totalCount;
        for (int i = 0; i < totalCount; i++) {
            final int index = i;
            LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            TabBean tabBean = list.get(i);
            final PagerTabView tabView = new PagerTabView(getContext(), tabBean);
            tabView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    tabView.onClick();
                    // Without a pager the tap only runs the tab's own onClick, with no selection
                    // or logging.
                    if (mViewPager != null) {
                        setCurrentTab(index);
                        if (list.get(index) != null) {
                            UserActLogCenter.onEvent(getContext(), "sf_global_click", "tbid=" + list.get(index).getId());
                        }
                    }
                    
                }
            });
            tabviews.add(tabView);
            addView(tabView, params);
        }


    }

    /**
     * Needs setViewPager first, since the pager is used without a check.
     */
    public void setCurrentTab(int tab) {
        mViewPager.setCurrentItem(tab, false);
        for (int i = 0; i < tabviews.size(); i++) {
            if (i == tab) {
                tabviews.get(i).setSelected(true);
            } else {
                tabviews.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);

        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

}
