/*
 * Base class for pager pages that share one scrolling header. The host attaches itself with
 * setScrollTabHolder. Subclasses forward their list's scroll events, with their position, to
 * mScrollTabHolder, and implement adjustScroll to follow the header.
 */
package com.velrono.android.fragment;

import android.widget.AbsListView;

import com.velrono.android.activity.base.BaseFragment;

/**
 * A tab page of a pager whose header scrolls with the page's list: the page reports its list
 * scrolling to mScrollTabHolder (the host), and the host asks the page to line its list up with
 * the header through adjustScroll.
 */
public abstract class ScrollTabHolderFragment extends BaseFragment {

    public interface ScrollTabHolder {

        /** Places the list so that its content starts scrollHeight pixels below the top. */
        public void adjustScroll(int scrollHeight);

        /**
         * Receives the list's scroll values plus pagePosition, so the host can tell which page
         * scrolled.
         */
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount, int pagePosition);
    }

    protected ScrollTabHolder mScrollTabHolder;

    /** Set once the user touched this page's list; scrolls are reported only after that. */
    protected boolean hasOnTouched;

    protected int mScrollState;

    /** Index of this page in the pager, passed on with every scroll report. */
    protected int position;

    /**
     * Until this is called, mScrollTabHolder is null and there is no host to send scroll reports
     * to.
     */
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /** Places the list so that its content starts scrollHeight pixels below the top. */
    public abstract void adjustScroll(int scrollHeight);
}
