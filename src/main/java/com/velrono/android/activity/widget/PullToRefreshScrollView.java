/*
 * Puts a ScrollView inside the library's pull-to-refresh container. The base class builds the
 * inner view through createRefreshableView, and the layout attributes reach the ScrollView
 * unchanged.
 */
package com.velrono.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh container around a ScrollView; views declared inside it in a layout go into
 * the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The same attrs are passed on, so the attributes set in the layout also style the
        // ScrollView.
        ScrollView scrollView = new ScrollView(context, attrs);
        // the layout's id names this container; the inner view must not carry it too
        scrollView.setId(NO_ID);
        return scrollView;
    }
}
