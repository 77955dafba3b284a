/*
 * Wraps a caller-supplied guide view in a full-screen popup that closes on the first touch.
 * setContentView must be called first: it builds the window once and ignores later calls.
 * setOnTouchListener needs the view it stored, and setOnDismissListener has no effect before it.
 * show does nothing without a window or while one is already showing.
 */
package com.velrono.android.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.velrono.android.application.VelronoApplication;

public class SuperfanSimplePopUpGuide {

    private Context context;
    private int width;
    private int height;
    private PopupWindow mPopupWindow;
    private View mContentView;

    public SuperfanSimplePopUpGuide(Context context) {
        this.context = context;
        width = VelronoApplication.SCREEN_WIDTH;
        height = VelronoApplication.SCREEN_HEIGHT;
    }

    public void setContentView(View content) {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(content, width, height);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setClippingEnabled(true);
            mPopupWindow.setOutsideTouchable(true);
            // Default behavior: any touch on the content dismisses the popup and consumes the
            // event.
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mPopupWindow.dismiss();
                    return true;
                }
            });
            // An empty placeholder listener, which setOnDismissListener replaces.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            mContentView = content;
        }
    }

    /**
     * Replaces the default touch listener: the caller's listener runs first, then the window is
     * dismissed and dropped. Later show calls then return early, because setContentView has
     * already stored a view and will not build a new window. Returning false lets the touch event
     * go on to other handlers.
     */
    public void setOnTouchListener(final View.OnTouchListener listner){
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(listner != null) {
                    listner.onTouch(v, event);
                }
                mPopupWindow.dismiss();
                mPopupWindow = null;
                return false;
            }
        });
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(listener);
        }
    }

    public void show(View parent) {
        // A missing or already showing window makes this a no-op, so repeated calls do not stack
        // windows.
        if (mPopupWindow == null || mPopupWindow.isShowing()) {
            return;
        }
        try {
            mPopupWindow.update();
            mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
        }
    }

}
