/*
 * Binds 9.9 products to ThsGridItemView cells in a two-column grid. The fast-scroll flag is passed
 * to each cell when it is bound. PagingScrollListener ties that flag to the grid's scroll state,
 * and signals when the last item comes into view so the caller can load the next page.
 */
package com.velrono.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.view.ThsGridItemView;

import java.util.List;

/**
 * Two-column product grid of the 9.9 lists, one ThsGridItemView per product. While fast
 * scrolling the cells skip loading pictures.
 */
public class ThsGridAdapter extends BaseAdapter {

    /**
     * Must match the grid's column count, because it decides which positions form the first row.
     */
    private static final int COLUMNS = 2;

    private final Context mContext;
    private final List<ItemTHSBean> mItems;
    private final boolean mHasHeader;
    private boolean mFastScroll;

    /**
     * @param hasHeader the grid shows the banner header above the products; without it the
     *                  first row keeps a small gap to the top
     */
    public ThsGridAdapter(Context context, List<ItemTHSBean> items, boolean hasHeader) {
        mContext = context;
        // May be null. getCount and getItem treat null as an empty list.
        mItems = items;
        mHasHeader = hasHeader;
    }

    public boolean isFastScroll() {
        return mFastScroll;
    }

    public void setFastScroll(boolean fastScroll) {
        mFastScroll = fastScroll;
    }

    /**
     * The scroll listener of a paged grid of this adapter: while the grid flings the cells skip
     * their pictures, and once it shows its last item onScrolledToEnd asks for the next page.
     */
    public abstract static class PagingScrollListener implements AbsListView.OnScrollListener {

        private final ThsGridAdapter mAdapter;

        public PagingScrollListener(ThsGridAdapter adapter) {
            mAdapter = adapter;
        }

        /** The grid shows its last item. */
        protected abstract void onScrolledToEnd();

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The flag is true only while flinging. Touch-scrolling and idle both turn it off.
            mAdapter.setFastScroll(scrollState == SCROLL_STATE_FLING);
            if (scrollState != SCROLL_STATE_FLING) {
                // On leaving a fling, rebinding the visible cells lets those bound without
                // pictures load them now.
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // This runs on every scroll callback while the end is visible, so onScrolledToEnd can
            // fire many times for one page and must ignore repeats. With first item 10, 6 visible
            // and 16 in total, 16 >= 16 triggers it. The totalItemCount > 0 check stops an empty
            // grid from triggering, since there 0 + 0 >= 0.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                onScrolledToEnd();
            }
        }
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThsGridItemView view = convertView instanceof ThsGridItemView ? (ThsGridItemView) convertView
                : new ThsGridItemView(mContext);
        // Positions 0 and 1 are the first row. Without a header they get an 8 dp top gap, which is
        // 24 px at density 3. Every other cell gets 0.
        int top = !mHasHeader && position < COLUMNS
                ? (int) (8 * mContext.getResources().getDisplayMetrics().density) : 0;
        // The top padding is always set, because a cell recycled from the first row would
        // otherwise keep its gap.
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        view.setFastScroll(mFastScroll);
        view.update((ItemTHSBean) getItem(position));
        return view;
    }
}
