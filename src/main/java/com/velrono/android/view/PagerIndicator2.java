/*
 * Bottom tab bar that works without a ViewPager. update builds one equal-width PagerTabView per
 * TabBean, tags it with its index and selects tab 0. A tap on another tab selects it, logs it and
 * tells the OnPageChangeListener, while a tap on the current tab does nothing. Calling
 * setCurrentTab directly selects a tab without logging or notifying.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.TabBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicator2 extends LinearLayout {

    /**
     * Loaded once when the class is first used, so VelronoApplication.instance must exist by then;
     * every instance shares this one Drawable.
     */
    private static final Drawable BG  = VelronoApplication.instance.getResources().getDrawable(R.drawable.bottom_tab_bar_bg);
    
    private List<PagerTabView> tabviews = new ArrayList<PagerTabView>();

    private OnPageChangeListener mListener;
    private List<TabBean> mList = new ArrayList<TabBean>();
    
    /**
     * Index of the selected tab; compared against taps so that repeated taps are ignored.
     */
    private int mCurrent;
    
    public PagerIndicator2(Context context) {
        super(context);
        init();
    }

    public PagerIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public PagerIndicator2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundDrawable(BG);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        
    }

    /**
     * A null or empty list returns early and keeps the previous tabs and list. The stored list is
     * what logUserAct reads, and each tab takes SCREEN_WIDTH divided by the tab count with full
     * height.
     */
    public void update(final List<TabBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mList = list;
        tabviews.clear();
        removeAllViews();
        int totalCount = list.size();
        int width = VelronoApplication.SCREEN_WIDTH / totalCount;
        for (int i = 0; i < totalCount; i++) {
            LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            TabBean tabBean = list.get(i);
            final PagerTabView tabView = new PagerTabView(getContext(), tabBean);
            tabView.setTag(i);
            tabView.setOnClickListener(listener);
            tabviews.add(tabView);
            addView(tabView, params);
        }
        
        // Selecting tab 0 after each rebuild also runs its onClick, but neither logs nor calls
        // mListener.
        setCurrentTab(0);

    }
    
    OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in update is the tab's index.
            if (v.getTag() != null) {
                Integer index = (Integer) v.getTag();
                if (mCurrent != index) {
                    setCurrentTab(index);
                    // 记录用户行为
                    logUserAct(index);
                    if (mListener != null) {
                        mListener.onPageChange(index);
                    }
                }
            }
            
        }
    };

    /**
     * The index must be within the tabs built by update, since that tab's onClick is called
     * directly.
     */
    public void setCurrentTab(int index) {
        mCurrent = index;
        for (int i = 0; i < tabviews.size(); i++) {
            if (i == index) {
                tabviews.get(i).setSelected(true);
            } else {
                tabviews.get(i).setSelected(false);
            }
        }
        
        tabviews.get(index).onClick();
    }
    
    
    // 记录用户行为
    private void logUserAct(int index) {
        // The position is one-based over the total, so the third of five tabs logs "dpt=3/5&tbid="
        // followed by its id; null beans are not logged.
        if (mList.get(index) != null) {
            UserActLogCenter.onEvent(getContext(), "sf_global_click", "dpt=" + (index+1) + "/" + mList.size() + "&tbid=" + mList.get(index).getId());
        }
    }
    
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }
    
    /**
     * Called only for user taps that change the tab.
     */
    public interface OnPageChangeListener {
        public void onPageChange(int index);
    }

}
