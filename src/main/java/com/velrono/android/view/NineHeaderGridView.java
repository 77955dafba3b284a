/*
 * Adds no behavior of its own: each constructor passes straight to HeaderGridView, so all header
 * and grid handling comes from the parent. The AttributeSet constructors allow it to be inflated
 * from layout XML.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Product grid of the 9.9 lists: a HeaderGridView whose header (banner and buttons) spans the
 * whole width above the products.
 */
public class NineHeaderGridView extends HeaderGridView {

    public NineHeaderGridView(Context context) {
        super(context);
    }

    public NineHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineHeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
