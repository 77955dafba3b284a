package com.velrono.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A tile with two faces: the first child is the front, the second the back. startAnimate turns
 * the tile over (around the vertical axis for orientation 0, the horizontal axis for 1), reset
 * shows the front again at once. Taps on the tile go to OnFlipListener.onClick.
 */
public class FlipLayout extends FrameLayout {

    public static final int ROTATE_HORIZONTAL = 0;
    public static final int ROTATE_VERTICAL = 1;

    private static final long HALF_DURATION = 250;

    public interface OnFlipListener {
        public void onFlipStart(FlipLayout view);

        public void onFlipEnd(FlipLayout view);

        public void onClick(FlipLayout view);
    }

    private int mOrientation = ROTATE_HORIZONTAL;
    private boolean mShowingBack;
    private boolean mAnimating;
    private ValueAnimator mAnimator;
    private OnFlipListener mListener;

    public FlipLayout(Context context) {
        super(context);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showFace(false);
    }

    /** Taps go to the listener; a tile without one leaves them to the view around it. */
    public void setOnFlipListener(OnFlipListener listener) {
        mListener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(FlipLayout.this);
                }
            }
        });
    }

    /** 0 turns around the vertical axis, 1 around the horizontal axis. */
    public void setRotateOrientation(int orientation) {
        mOrientation = orientation;
    }

    /** Stops a running flip and shows the front face. */
    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mAnimating = false;
        showFace(false);
    }

    /** Turns the tile over to the other face. Ignored while a flip runs or without a back face. */
    public void startAnimate() {
        if (mAnimating || getChildCount() < 2) {
            return;
        }
        final View from = getChildAt(mShowingBack ? 1 : 0);
        final View to = getChildAt(mShowingBack ? 0 : 1);
        mAnimating = true;
        if (mListener != null) {
            mListener.onFlipStart(this);
        }
        ValueAnimator first = ValueAnimator.ofFloat(0f, 90f);
        first.setDuration(HALF_DURATION);
        first.setInterpolator(new AccelerateInterpolator());
        first.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation(from, (Float) animation.getAnimatedValue());
            }
        });
        first.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                from.setVisibility(View.INVISIBLE);
                setRotation(from, 0f);
                to.setVisibility(View.VISIBLE);
                mShowingBack = !mShowingBack;
                startSecondHalf(to);
            }
        });
        mAnimator = first;
        first.start();
    }

    private void startSecondHalf(final View to) {
        ValueAnimator second = ValueAnimator.ofFloat(-90f, 0f);
        second.setDuration(HALF_DURATION);
        second.setInterpolator(new DecelerateInterpolator());
        second.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation(to, (Float) animation.getAnimatedValue());
            }
        });
        second.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                mAnimating = false;
                mAnimator = null;
                if (mListener != null) {
                    mListener.onFlipEnd(FlipLayout.this);
                }
            }
        });
        mAnimator = second;
        second.start();
    }

    private void setRotation(View v, float degrees) {
        if (mOrientation == ROTATE_VERTICAL) {
            v.setRotationX(degrees);
        } else {
            v.setRotationY(degrees);
        }
    }

    private void showFace(boolean back) {
        mShowingBack = back;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setRotationX(0f);
            child.setRotationY(0f);
            if (i == 0) {
                child.setVisibility(back ? View.INVISIBLE : View.VISIBLE);
            } else if (i == 1) {
                child.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
