/*
 * Makes a GridView measure every row at full height instead of scrolling, by giving it an
 * unbounded AT_MOST height when it is measured.
 */
package com.velrono.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all its rows (no scrolling of its own), for use inside list rows and
 * scroll views.
 */
public class VelronoGridView extends GridView {

    public VelronoGridView(Context context) {
        super(context);
    }

    public VelronoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VelronoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the largest size it can carry is
        // Integer.MAX_VALUE >> 2. With AT_MOST and that bound, the grid sizes itself to the height
        // of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
