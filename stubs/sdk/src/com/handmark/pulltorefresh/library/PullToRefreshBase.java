// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, in the project's own
// variant with OnPullListener/setHeaderInvisible): a LinearLayout that wraps a refreshable view
// made by the subclass and reports the distance of a downward drag that starts while that view is
// scrolled to its top. A plain header above the view grows with the pull unless hidden. Views
// declared inside it in XML go into the refreshable view. No threads.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnPullListener {
        void onPull(float dy);
    }

    private View mHeaderView;
    private T mRefreshableView;
    private OnPullListener mOnPullListener;
    private boolean mHeaderVisible = true;

    private final int mTouchSlop;
    private float mInitialX;
    private float mInitialY;
    private boolean mIsBeingDragged = false;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderView = new View(context);
        addViewInternal(mHeaderView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        addViewInternal(mRefreshableView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the view that this layout wraps (a ListView, a ScrollView, ...).
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    /**
     * The header stays hidden while pulling; the pull distance is still reported.
     */
    public void setHeaderInvisible() {
        mHeaderVisible = false;
        mHeaderView.setVisibility(View.GONE);
    }

    /**
     * True while the refreshable view cannot scroll further up.
     */
    protected boolean isReadyForPull() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            // A refreshable view that is no ViewGroup puts the child into this layout, below the
            // header, whereas the pull-to-refresh library throws UnsupportedOperationException in
            // this case.
            super.addView(child, index, params);
        }
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                if (mIsBeingDragged) {
                    pullTo(Math.max(0, event.getY() - mInitialY));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    pullTo(0);
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDragIfPulled(MotionEvent event) {
        if (mIsBeingDragged) {
            return;
        }
        float dy = event.getY() - mInitialY;
        float dx = Math.abs(event.getX() - mInitialX);
        if (dy > mTouchSlop && dy > dx && isReadyForPull()) {
            mIsBeingDragged = true;
        }
    }

    private void pullTo(float dy) {
        if (mHeaderVisible) {
            ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
            lp.height = (int) (dy / 2);
            mHeaderView.setLayoutParams(lp);
        }
        if (mOnPullListener != null) {
            mOnPullListener.onPull(dy);
        }
    }
}
