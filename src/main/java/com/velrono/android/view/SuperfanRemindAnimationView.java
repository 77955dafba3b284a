/*
 * Transparent overlay that draws a single dot moving along a quadratic Bezier curve for 600 ms,
 * then briefly scales the end view up and back. setEndView must be called before
 * startRemindAnimation, which converts the screen-space start rectangle and the end view's screen
 * position into this view's own coordinates. The animator's updates write mX and mY and
 * invalidate, and onDraw paints the dot only while mRunning is set. A new start cancels the
 * animation before it, and detaching from the window cancels the running one.
 */
package com.velrono.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Transparent overlay that plays the "reminder added" animation: a red dot flies on an arc from
 * the tapped clock to the reminder bell (the end view), and the bell bounces when it arrives.
 */
public class SuperfanRemindAnimationView extends View {

    private static final long DURATION = 600;

    private View mEndView;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dot radius, 5dp, e.g. 10 px at density 2.
     */
    private float mRadius;

    /**
     * Set when the flight starts and cleared on its end; onDraw draws nothing while it is false.
     */
    private boolean mRunning;
    private float mX;
    private float mY;

    private ValueAnimator mAnimator;

    public SuperfanRemindAnimationView(Context context) {
        super(context);
        init();
    }

    public SuperfanRemindAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperfanRemindAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setColor(Color.RED);
        mRadius = 5 * getResources().getDisplayMetrics().density;
    }

    /** The view the dot flies to, normally the reminder bell of the title bar. */
    public void setEndView(View endView) {
        mEndView = endView;
    }

    /**
     * startRect is in screen coordinates. Nothing is played before the end view is set.
     */
    public void startRemindAnimation(Rect startRect) {
        if (mEndView == null || startRect == null) {
            return;
        }
        int[] self = new int[2];
        getLocationOnScreen(self);
        int[] end = new int[2];
        mEndView.getLocationOnScreen(end);

        // Subtracting the overlay's own screen origin gives local coordinates: a start centre at
        // (100, 500) with the overlay at (0, 50) becomes (100, 450).
        final float startX = startRect.centerX() - self[0];
        final float startY = startRect.centerY() - self[1];
        // Aims at the centre of the end view.
        final float endX = end[0] + mEndView.getWidth() / 2f - self[0];
        final float endY = end[1] + mEndView.getHeight() / 2f - self[1];
        // the arc peaks a little above the higher of the two points
        final float ctrlX = (startX + endX) / 2f;
        // At density 2 the peak is 160 px above the higher point; with start y 450 and end y 30,
        // ctrlY = 30 - 160 = -130, which can lie above the overlay's top.
        final float ctrlY = Math.min(startY, endY) - 80 * getResources().getDisplayMetrics().density;

        // Only one flight runs at a time; a second tap restarts from the new start point.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        // The dot starts slowly and speeds up towards the bell.
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                // quadratic Bezier from start over the control point to the end
                mX = u * u * startX + 2 * u * t * ctrlX + t * t * endX;
                mY = u * u * startY + 2 * u * t * ctrlY + t * t * endY;
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning = false;
                invalidate();
                bounceEndView();
            }
        });
        // Set before start so that the first frame already draws the dot at the start point.
        mRunning = true;
        mX = startX;
        mY = startY;
        mAnimator.start();
    }

    /**
     * Scales the end view 1 -> 1.3 -> 1 over 300 ms about its pivot; this changes the bell's own
     * scale, not this overlay.
     */
    private void bounceEndView() {
        final View end = mEndView;
        if (end == null) {
            return;
        }
        ValueAnimator bounce = ValueAnimator.ofFloat(1f, 1.3f, 1f);
        bounce.setDuration(300);
        bounce.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = (Float) animation.getAnimatedValue();
                end.setScaleX(s);
                end.setScaleY(s);
            }
        });
        bounce.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the updates from touching a view that is leaving the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRunning) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }
}
