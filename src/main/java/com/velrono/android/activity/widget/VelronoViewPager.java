/*
 * Makes a ViewPager whose swiping can be turned off. One flag, set through setScrollable, gates
 * both touch entry points.
 */
package com.velrono.android.activity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages can then change only through
 * setCurrentItem.
 */
public class VelronoViewPager extends ViewPager {

    /**
     * True by default, so the pager swipes normally until setScrollable(false) is called.
     */
    private boolean mScrollable = true;

    public VelronoViewPager(Context context) {
        super(context);
    }

    public VelronoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off this returns false without calling super, so the pager never takes a
        // gesture from its children.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here means the pager consumes no drags. Because of the short-circuit,
        // ViewPager's own drag tracking never sees the events.
        return mScrollable && super.onTouchEvent(ev);
    }
}
