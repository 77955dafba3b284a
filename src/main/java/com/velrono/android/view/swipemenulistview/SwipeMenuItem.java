/*
 * Describes one menu button, whose icon, background and width a SwipeMenuListView row reads when
 * it is built; the widths of all items add up to the menu width.
 */
package com.velrono.android.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private Drawable mIcon;
    /**
     * Width in pixels, 0 until set; a 0-wide button takes no space, and a menu of only such
     * buttons cannot be swiped open.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    @SuppressWarnings("deprecation")
    public void setIcon(int resId) {
        // The drawable is resolved at once through the context's resources, so the resource must
        // exist when this is called.
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
