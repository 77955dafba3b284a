/*
 * Covers the anchor's window with a dimmed full-screen popup that holds a hint box placed just
 * below the anchor. The box position comes from the anchor's location in its window. The popup is
 * shown at (0, 0) of that same window, so both use one coordinate space.
 */
package com.velrono.android.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.lib.R;

/**
 * First-visit guide of the super-rebate tabs: dims the screen and points out the tab indicator
 * (the anchor) with a short hint. Any touch closes it.
 */
public class SfGuidePopUp {

    private final Context mContext;
    private PopupWindow mPopupWindow;

    public SfGuidePopUp(Context context) {
        mContext = context;
    }

    public void show(View anchor) {
        // A view with no window token is not attached, and no popup can be shown over it.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(0xA0000000);

        TextView tips = new TextView(mContext);
        int padding = (int) (12 * density);
        tips.setPadding(padding, padding, padding, padding);
        tips.setBackgroundColor(0xFFFFFFFF);
        tips.setTextColor(0xFF333333);
        tips.setTextSize(15);
        tips.setText(R.string.uia_sf_guide_tips);
        // The top margin adds 8 dp to the anchor's bottom edge: with the anchor top at 300 px, a
        // height of 96 px and density 3, the box starts at 300 + 96 + 24 = 420 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // just below the indicator
        params.topMargin = location[1] + anchor.getHeight() + (int) (8 * density);
        root.addView(tips, params);

        // Every touch, on the hint or on the dim area, closes the guide and is consumed, so
        // nothing underneath receives it.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                return true;
            }
        });

        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Focusable, so key events such as back go to the popup instead of the page.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        try {
            mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            // A failed show leaves no popup stored and is otherwise silent.
            mPopupWindow = null;
        }
    }
}
