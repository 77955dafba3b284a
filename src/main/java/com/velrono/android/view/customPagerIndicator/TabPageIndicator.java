/*
 * A HorizontalScrollView that holds a single TabLayout row of text tabs built from the pager
 * adapter's page titles, and keeps the tabs and the ViewPager in step in both directions.
 * setViewPager registers this view as the pager's page listener and builds the tabs; a tap calls
 * setCurrentItem, which moves the pager and recolours, re-underlines and centres the tabs. Page
 * events from the pager come back through the OnPageChangeListener methods and are forwarded to
 * the listener set with setOnPageChangeListener. mSelectedIndex is shared with TabLayout, which
 * draws the underline under that tab.
 */
package com.velrono.android.view.customPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs for a ViewPager, one per page, titled with the adapter's page titles.
 * The tab of the current page is highlighted and underlined and scrolled into view; tapping a
 * tab shows its page. Page changes are passed on to the listener set with
 * setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFFF5500;

    private final TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the highlighted tab; TabLayout.onDraw reads it to place the underline.
     */
    private int mSelectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new TabLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        // Passing the same pager again returns early, so notifyDataSetChanged must be called to
        // pick up a changed adapter.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Unhooks the old pager so its page changes no longer move these tabs.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Rebuilds the tabs from the pager's current adapter. */
    public void notifyDataSetChanged() {
        // Tabs are cleared first, so with no pager or adapter the row is left empty.
        mTabLayout.removeAllViews();
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (14 * density);
        for (int i = 0; i < count; i++) {
            // A final copy of the loop index for the click listener.
            final int index = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the underline index inside the new tab count before the tabs are reselected.
        if (mSelectedIndex >= count) {
            mSelectedIndex = 0;
        }
        // Highlights the tab of the pager's current page; with no pages it falls back to 0, and no
        // tab is coloured.
        setCurrentItem(count == 0 ? 0 : mViewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * Sets the index before the tab loop so that the invalidate below redraws the underline in its
     * new place.
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            return;
        }
        mSelectedIndex = item;
        // When this moves the pager to another page, the pager calls back through onPageSelected,
        // which is how a tab tap reaches mListener.
        mViewPager.setCurrentItem(item);
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        mTabLayout.invalidate();
        // Scrolls even when the index is out of range; scrollToTab then finds no child and stops.
        scrollToTab(item);
    }

    private void scrollToTab(final int index) {
        final View tab = mTabLayout.getChildAt(index);
        if (tab == null) {
            return;
        }
        // Posted because tab positions and widths are valid only after layout, which freshly built
        // tabs have not had yet.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: with width 1080, tab left 900 and tab width 200, the target is
                // 900 - (1080 - 200) / 2 = 460; negative targets near the start are clamped to 0.
                int scrollTo = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(Math.max(0, scrollTo), 0);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the tabs before forwarding, so the outside listener sees them already in step.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /** The tab row; draws the underline of the selected tab. */
    private class TabLayout extends LinearLayout {

        /**
         * Drawn in COLOR_SELECTED, the same colour as the selected tab's text.
         */
        private final Paint mPaint = new Paint();
        private final int mLineHeight;

        TabLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // LinearLayout skips onDraw by default; without this the underline would never be
            // painted.
            setWillNotDraw(false);
            mPaint.setColor(COLOR_SELECTED);
            // Underline thickness, 2dp, e.g. 4 px at density 2.
            mLineHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // When mSelectedIndex matches no child, no underline is drawn.
            View tab = getChildAt(mSelectedIndex);
            if (tab != null) {
                // Spans the tab's full width along the row's bottom edge, so tab padding is
                // included.
                canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mPaint);
            }
        }
    }
}
