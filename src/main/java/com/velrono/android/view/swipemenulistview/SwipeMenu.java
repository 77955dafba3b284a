/*
 * Collects the buttons for one row type of a SwipeMenuListView: a creator appends SwipeMenuItem
 * objects in display order and tags the menu with the adapter view type it was built for.
 */
package com.velrono.android.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row of a SwipeMenuListView is swiped to the left. A menu is built
 * by the SwipeMenuCreator for each view type of the list's adapter.
 */
public class SwipeMenu {

    /**
     * getMenuItems hands out this list itself, so buttons added through it also appear in the row.
     */
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /** The adapter view type of the rows this menu belongs to. */
    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
