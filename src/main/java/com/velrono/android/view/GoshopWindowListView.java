/*
 * Records the direction of the last finger movement in two public flags and passes every event on
 * to ListView, so scrolling works as usual.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Rule list of a go-shop card. It notes which way the finger last moved the list (isDownScroll:
 * the finger moved down, isUpScroll: up); the card clears both when it collapses.
 */
public class GoshopWindowListView extends ListView {

    public boolean isDownScroll;
    public boolean isUpScroll;

    private final int mTouchSlop;
    private float mLastY;

    public GoshopWindowListView(Context context) {
        this(context, null);
    }

    public GoshopWindowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // dy is measured from the last point that passed the slop, e.g. with slop 16 and a
            // down at 100, a move to 110 changes nothing, while a move to 120 sets isDownScroll
            // and makes 120 the new point.
            float dy = ev.getY() - mLastY;
            if (Math.abs(dy) > mTouchSlop) {
                isDownScroll = dy > 0;
                isUpScroll = dy < 0;
                mLastY = ev.getY();
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }
}
