/*
 * Supplies the layout for an abstract snatch-div item: inflateRootViewLayout inflates
 * superfan_product_snatch_div attached to this view and returns the result, and
 * initLayoutByExtended does no extra setup.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.lib.R;

public class SuperfanProductSnatchDivView extends
        AbstractSuperfanProductSnatchDivView {

    public SuperfanProductSnatchDivView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperfanProductSnatchDivView(Context context) {
        super(context);
    }

    /**
     * The flag is handed straight to the parent constructor.
     */
    public SuperfanProductSnatchDivView(Context context,boolean flag) {
        super(context,flag);
    }

    @Override
    protected View inflateRootViewLayout() {
        return mInflater.inflate(R.layout.superfan_product_snatch_div, this);
    }

    @Override
    protected void initLayoutByExtended() {
    }
}
