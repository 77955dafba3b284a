/*
 * A RelativeLayout that watches every touch on its way to its children and classifies the first
 * clear move of each gesture. Right, up and down moves go to OnRightMoveListener, and the event is
 * always passed on to super, so the page keeps scrolling and receiving taps. ACTION_DOWN records
 * the start point and re-arms the one-report-per-gesture flag.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds a browser's web view and watches the finger moving over it without taking the touch
 * events away from the page: a clear move to the right, a move up (the page scrolls on) or down
 * (the page scrolls back) is reported to the OnRightMoveListener, once per gesture.
 */
public class VelronoWebviewContainer extends RelativeLayout {

    public interface OnRightMoveListener {
        public void onRightMove();

        public void onUpMove();

        public void onDownMove();
    }

    private OnRightMoveListener mListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Set after the first report and cleared on the next ACTION_DOWN.
     */
    private boolean mReported;

    public VelronoWebviewContainer(Context context) {
        this(context, null);
    }

    public VelronoWebviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is in pixels for this device's density, so the thresholds below scale with the
        // screen.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRightMoveListener(OnRightMoveListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Positions are relative to this container, so they stay comparable with the move
            // events of the same gesture.
            mDownX = ev.getX();
            mDownY = ev.getY();
            mReported = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mReported && mListener != null) {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                float adx = Math.abs(dx);
                float ady = Math.abs(dy);
                // horizontal needs a longer move than vertical, so a slanted scroll stays vertical
                if (dx > mTouchSlop * 3 && adx > ady * 2) {
                    mReported = true;
                    mListener.onRightMove();
                } else if (ady > mTouchSlop * 2 && ady > adx) {
                    mReported = true;
                    if (dy < 0) {
                        mListener.onUpMove();
                    } else {
                        mListener.onDownMove();
                    }
                }
            }
            break;
        default:
            break;
        }
        // Dispatches in every case, so watching never consumes or alters a touch.
        return super.dispatchTouchEvent(ev);
    }
}
