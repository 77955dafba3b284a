/*
 * Lays out every adapter item in one row and scrolls it by hand. rebuild creates a fresh child for
 * each item whenever the adapter is set or changes, onMeasure sums the children's widths into
 * mContentWidth, and onLayout places them left to right. This view takes every touch: a move
 * beyond the slop scrolls the row between 0 and getMaxScroll, and a release without a drag is
 * hit-tested into an item click.
 */
package com.velrono.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal AdapterView for the few related keywords of a search result: all items sit side
 * by side, the row scrolls with the finger and a tap on an item goes to the OnItemClickListener.
 */
public class HomeSearchHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private int mContentWidth;

    /**
     * Registered only with the current adapter; setAdapter unregisters it from the old one, so a
     * replaced adapter no longer rebuilds this view.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HomeSearchHorizontalListView(Context context) {
        this(context, null);
    }

    public HomeSearchHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    /**
     * The row has no selection, so these do nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuild() {
        // No views are recycled: every change removes all children and asks the adapter for new
        // ones with a null convertView.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // Adding with preventRequestLayout true avoids a layout pass per child; the single
                // requestLayout after the loop covers them all.
                addViewInLayout(child, -1, lp, true);
            }
        }
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children are free in width; in height they get at most the space inside the padding,
        // unless the height is unspecified.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
                        - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        mContentWidth = totalWidth;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only an unspecified width takes the content width; otherwise the given size is used,
        // even when the items are narrower.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = totalWidth + getPaddingLeft() + getPaddingRight();
        }
        int height = maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Centres each child vertically, e.g. an inner height of 100 and a child height of 60
            // put the child 20 below the top padding.
            int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        scrollTo(clamp(getScrollX()), 0);
    }

    private int getMaxScroll() {
        // E.g. content 900 wide, padding 10 and 10 and a view 600 wide give a maximum scroll of
        // 320; content narrower than the view gives 0.
        return Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(getMaxScroll(), x));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the items are plain views: every gesture is handled here
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mLastX = mDownX;
            mDragging = false;
            // Returning true on down is what makes the later events of the gesture arrive here.
            return true;
        case MotionEvent.ACTION_MOVE: {
            float x = ev.getX();
            if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                mDragging = true;
                if (getParent() != null) {
                    // Keeps a parent from taking the gesture once a horizontal drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (mDragging) {
                // mLastX stays at the down point until dragging starts, so the first step includes
                // the slop, e.g. a down at 300 and a move to 280 with slop 16 add 20 to the
                // scroll.
                scrollTo(clamp(getScrollX() + (int) (mLastX - x)), 0);
                mLastX = x;
            }
            return true;
        }
        case MotionEvent.ACTION_UP:
            if (!mDragging) {
                // Adding getScrollX turns the touch point into content coordinates, the frame the
                // children's bounds use.
                performTap((int) ev.getX() + getScrollX(), (int) ev.getY());
            }
            mDragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            return true;
        default:
            return true;
        }
    }

    private void performTap(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                // The first child whose bounds contain the point gets the click, with the
                // adapter's id for its position.
                long id = mAdapter == null ? i : mAdapter.getItemId(i);
                performItemClick(child, i, id);
                return;
            }
        }
    }
}
