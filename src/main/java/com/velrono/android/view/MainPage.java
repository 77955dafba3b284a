/*
 * Groups view classes for product pages under a holder class that cannot be instantiated. The only
 * one here is an ImageView that paints a light frame over the image after the image itself has
 * drawn.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Widgets shared by the product pages.
 */
public final class MainPage {

    private MainPage() {
    }

    /**
     * ImageView with a thin light border drawn over its edges (product pictures).
     */
    public static class BorderImageView extends ImageView {

        private static final int BORDER_COLOR = 0xFFE5E5E5;

        private final Paint mBorderPaint = new Paint();

        public BorderImageView(Context context) {
            super(context);
            init();
        }

        public BorderImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(BORDER_COLOR);
            // The stroke is half the density but at least 1px, so density 3 gives a 1.5px border.
            mBorderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The rectangle is inset by half the stroke because a stroke is centered on its edge;
            // without the inset, half the line would fall outside the view and be clipped. A 1.5px
            // stroke insets by 0.75px.
            float half = mBorderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
        }
    }
}
