/*
 * Sees every touch event on its way to the children without consuming any; it only toggles the
 * parent's permission to intercept. On down it blocks interception at once, so a parent cannot
 * take the gesture before its direction is known. The first move beyond the touch slop decides the
 * direction, once per gesture through mDecided. Up or cancel releases the block.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * LinearLayout for horizontally swiped content (banners, pagers) inside vertically scrolling
 * parents: once a gesture turns out to be horizontal the parents are kept from taking it over,
 * a vertical gesture is left to them.
 */
public class HorizentalMoveTouchLayout extends LinearLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * True once the first move past the slop has chosen a direction. It is reset on every down, so
     * each gesture is judged once.
     */
    private boolean mDecided;

    public HorizentalMoveTouchLayout(Context context) {
        this(context, null);
    }

    public HorizentalMoveTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDecided = false;
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDecided) {
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Nothing is decided inside the slop, so small jitters keep the parent blocked.
                // With a slop of 24px, a move of dx 30, dy 10 keeps the parent blocked, while dx
                // 10, dy 30 releases it. A tie (dx == dy) hands the gesture to the parent.
                if (dx > mTouchSlop || dy > mTouchSlop) {
                    mDecided = true;
                    if (parent != null) {
                        // a vertical move goes back to the scrolling parent
                        parent.requestDisallowInterceptTouchEvent(dx > dy);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            break;
        default:
            break;
        }
        // Always forwards to the normal dispatch, so children still see every event whichever way
        // the parent was set.
        return super.dispatchTouchEvent(ev);
    }
}
