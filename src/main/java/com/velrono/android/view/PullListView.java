/*
 * Tracks raw screen y across a gesture to work out the direction and a pull offset, then moves the
 * whole view with setTranslationY rather than scrolling its content. A pull begins only when the
 * finger moves down by at least the touch slop while the first item sits at the top. During a
 * pull, moves are consumed so the list does not scroll as well. On release, a 300ms decelerating
 * animation takes the offset back to zero. The listener hears each counted move, with an estimated
 * scroll position that subtracts the current pull offset.
 */
package com.velrono.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

/**
 * ListView that reports the finger direction (OnPullListener) and, when pulled down at its top,
 * follows the finger at half speed so that what lies behind it shows; released, it springs back.
 */
public class PullListView extends ListView {

    public interface OnPullListener {
        /**
         * The finger moves up. position is how far the list is scrolled, see onPullDown.
         */
        public void onPullUp(int position);

        /**
         * The finger moves down. position is how far the list is scrolled, in pixels; 0 at the
         * top and negative while the list is pulled down beyond its top.
         */
        public void onPullDown(int position);
    }

    private OnPullListener mOnPullListener;
    private final int mTouchSlop;
    private float mLastY;
    private float mPullStartY;
    private boolean mPulling;
    /**
     * The current translation in pixels, never negative: half the finger distance since
     * mPullStartY.
     */
    private float mPullOffset;
    private ValueAnimator mBackAnimator;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    /**
     * An empty list counts as being at the top, so it can still be pulled.
     */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    private int getScrollPosition() {
        if (getChildCount() == 0) {
            return -(int) mPullOffset;
        }
        View first = getChildAt(0);
        int scrolled = getPaddingTop() - first.getTop();
        if (getFirstVisiblePosition() > 0) {
            // Rows above the first visible one are assumed to share its height, so the position is
            // an estimate when row heights differ. With first visible position 5, height 100, top
            // -30 and no padding, the result is 530.
            scrolled += getFirstVisiblePosition() * Math.max(first.getHeight(), 1);
        }
        return scrolled - (int) mPullOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Raw y is used because setTranslationY shifts the view during a pull, and
            // view-relative y would move along with the finger.
            mLastY = ev.getRawY();
            mPulling = false;
            // Cancelling lets a new touch catch the list mid spring-back and continue from the
            // current offset.
            if (mBackAnimator != null) {
                mBackAnimator.cancel();
            }
            break;
        case MotionEvent.ACTION_MOVE: {
            float y = ev.getRawY();
            float dy = y - mLastY;
            // Once pulling, every move counts even below the slop, so the list follows the finger
            // smoothly. Otherwise, moves under the slop leave mLastY unchanged, so small steps add
            // up until they pass it.
            if (Math.abs(dy) >= mTouchSlop || mPulling) {
                mLastY = y;
                if (!mPulling && dy > 0 && isAtTop()) {
                    mPulling = true;
                    // Back-dating the start by twice the current offset resumes the pull from
                    // where the list already is. With offset 40 and y 500, the start is 420, and a
                    // move to 510 then gives offset 45.
                    mPullStartY = y - mPullOffset * 2;
                }
                if (mPulling) {
                    mPullOffset = Math.max(0, (y - mPullStartY) / 2);
                    setTranslationY(mPullOffset);
                    // Pushing back up to the start ends the pull, so further moves scroll the list
                    // normally.
                    if (mPullOffset == 0) {
                        mPulling = false;
                    }
                }
                if (mOnPullListener != null) {
                    if (dy < 0) {
                        mOnPullListener.onPullUp(getScrollPosition());
                    } else if (dy > 0) {
                        mOnPullListener.onPullDown(getScrollPosition());
                    }
                }
                if (mPulling) {
                    // the list itself does not scroll while it is pulled
                    return true;
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A release with no offset just ends the gesture; only a displaced list is animated
            // back.
            if (mPullOffset > 0) {
                springBack();
            }
            mPulling = false;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        mBackAnimator = ValueAnimator.ofFloat(mPullOffset, 0f);
        mBackAnimator.setDuration(300);
        mBackAnimator.setInterpolator(new DecelerateInterpolator());
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPullOffset = (Float) animation.getAnimatedValue();
                setTranslationY(mPullOffset);
            }
        });
        mBackAnimator.start();
    }
}
