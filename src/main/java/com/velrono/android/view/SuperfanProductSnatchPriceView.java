/*
 * Draws one price row across the full canvas: price prefix and price from the left edge, an
 * optional original price with a line through it, and the velrono text anchored to the right with
 * its icon before it. init converts the padding constants, and initPaintColorAndSize gives colours
 * and sizes to the parent's paints. setPrice refreshes the view after the parent stores the new
 * values. onDraw measures every string and reads the canvas size on each pass, keeping no cached
 * layout.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanProductBean;

/**
 * Single-row price strip. Price prefix and price sit on the left, then an optional struck-through
 * original price, then the velrono text right-aligned with its icon just to its left. Every element
 * is vertically centred on the canvas height.
 */
public class SuperfanProductSnatchPriceView extends AbstractSuperfanPriceView {

    public SuperfanProductSnatchPriceView(Context context) {
        super(context);
        init();
    }

    public SuperfanProductSnatchPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperfanProductSnatchPriceView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sizes in dp; the product-name colour and size are not set in this view.
     */
    private final int TEXT_SIZE_PRICE_PREFIX_DP = 12;
    private final int TEXT_SIZE_PRICE_DP = 16;
    private final int TEXT_SIZE_ORIGINAL_PRICE_PREFIX_DP = 11;
    private final int TEXT_SIZE_ORIGINAL_PRICE_DP = 13;
    private final int TEXT_SIZE_VELRONO_DP = 16;

    /**
     * PADDING_4_PX is a pixel value, not dp; the other two are dp.
     */
    private final int PADDING_1_DP = 14;
    private final int PADDING_2_DP = 6;
    private final int PADDING_4_PX = 4;

    private float mPadding4px;
    private float mPadding6dp;
    private float mPadding14dp;

    @Override
    protected void initPaintColorAndSize() {
        mPriceColor = Color.parseColor("#ff0c0d0d");
        mOriginalPriceColor = Color.parseColor("#ffcccccc");
        mVelronoColor = Color.parseColor("#fff10c10");
        
        mPricePrefixSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZE_PRICE_PREFIX_DP, getResources().getDisplayMetrics());
        mPriceSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZE_PRICE_DP, getResources().getDisplayMetrics());
        mOriginalPricePrefixSize = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        TEXT_SIZE_ORIGINAL_PRICE_PREFIX_DP, getResources()
                                .getDisplayMetrics());
        mOriginalPriceSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_ORIGINAL_PRICE_DP,
                getResources().getDisplayMetrics());
        mVelronoSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZE_VELRONO_DP, getResources().getDisplayMetrics());
    }

    @Override
    protected void init() {
        super.init();
        mPadding14dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PADDING_1_DP, getResources().getDisplayMetrics());
        mPadding6dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PADDING_2_DP, getResources().getDisplayMetrics());
        // COMPLEX_UNIT_PX returns the value unchanged, so this gap stays 4px on every density
        // while the others scale.
        mPadding4px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                PADDING_4_PX, getResources().getDisplayMetrics());
    }

    @Override
    protected void setPrice(SuperfanProductBean productBean, ProductStyle styleBean) {
        super.setPrice(productBean, styleBean);
        // Below API 14 a layout pass is also requested; from API 14 on, only a redraw follows the
        // new price.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        int mPricePrefixWidth = (int) mPricePrefixPaint.measureText(mPricePrefix);
        int mPriceWidth = (int) mPricePaint.measureText(mPrice);
        int mOriginalPricePrefixWidth = (int) mOriginalPricePrefixPaint
                .measureText(mOriginalPricePrefix);
        int mOriginalPriceWidth = (int) mOriginalPricePaint
                .measureText(mOriginalPrice);
        int mVelronoWidth = (int) mVelronoPaint.measureText(mVelrono);

        float pricePrefixLeftX = 0;
        // Ascent is negative, so (descent + ascent)/2 is the offset from baseline to text middle.
        // For example, height 60, ascent -30 and descent 8 give a baseline of 30 - (-11) = 41.
        // height/2 is integer division, so odd heights round down.
        float pricePrefixBaseY = height / 2
                - (mPricePrefixPaint.descent() + mPricePrefixPaint.ascent())
                / 2;
        canvas.drawText(mPricePrefix, pricePrefixLeftX, pricePrefixBaseY,
                mPricePrefixPaint);

        // The 4px gap separates the price from the measured prefix width.
        float priceLeftX = pricePrefixLeftX + mPricePrefixWidth + mPadding4px;
        float priceBaseY = height / 2
                - (mPricePaint.descent() + mPricePaint.ascent()) / 2;
        canvas.drawText(mPrice, priceLeftX, priceBaseY, mPricePaint);

        if (mNeedToDrawOriginalPrice) {
            float originalPricePrefixLeftX = priceLeftX + mPriceWidth
                    + mPadding6dp;
            // This first value is priceBaseY plus the original paint's half (descent + ascent),
            // which is the middle of original-price text on the price baseline; the prefix is then
            // centred on that middle.
            float originalPriceBaseY = priceBaseY
                    + (mOriginalPricePaint.descent() + mOriginalPricePaint
                    .ascent()) / 2;
            float originalPricePrefixBaseY = originalPriceBaseY
                    - (mOriginalPricePrefixPaint.descent() + mOriginalPricePrefixPaint
                    .ascent()) / 2;
            canvas.drawText(mOriginalPricePrefix, originalPricePrefixLeftX,
                    originalPricePrefixBaseY, mOriginalPricePrefixPaint);

            float originalPriceLeftX = originalPricePrefixLeftX
                    + mOriginalPricePrefixWidth + mPadding4px;
            // The original price itself shares the price baseline, so prefix and value can sit on
            // different baselines when their sizes differ.
            originalPriceBaseY = priceBaseY;
            canvas.drawText(mOriginalPrice, originalPriceLeftX,
                    originalPriceBaseY, mOriginalPricePaint);

            // The line runs through the middle of the original-price text, from the prefix start
            // to the end of the value, so it strikes both.
            float deleteLineY = originalPriceBaseY
                    + (mOriginalPricePaint.descent() + mOriginalPricePaint
                    .ascent()) / 2;
            float deleteLineRightX = originalPriceLeftX + mOriginalPriceWidth;
            canvas.drawLine(originalPricePrefixLeftX, deleteLineY,
                    deleteLineRightX, deleteLineY, mOriginalPricePaint);
        }

        // The velrono text is right-aligned 14dp from the canvas edge. The icon goes 6dp to its
        // left, so a longer text pushes the icon further left.
        float velronoLeftX = width - mVelronoWidth - mPadding14dp;
        float velronoBaseY = height / 2
                - (mVelronoPaint.descent() + mVelronoPaint.ascent()) / 2;
        canvas.drawText(mVelrono, velronoLeftX, velronoBaseY, mVelronoPaint);
        // Both halves use integer division, e.g. height 60 and a 25px icon give 30 - 12 = 18, so
        // the icon spans 18 to 43.
        float velronoTopY = height / 2 - ICON_VELRONO.getHeight() / 2;
        // For example, width 720, an 80px text and a 28px inset put the text at 612, and a 30px
        // icon with a 12px gap puts the icon at 570.
        float velronoLeftXVelrono = velronoLeftX - ICON_VELRONO.getWidth()
                - mPadding6dp;
        // The text is always drawn. Only the icon depends on mVelronoAvailable.
        if (mVelronoAvailable)
            canvas.drawBitmap(ICON_VELRONO, velronoLeftXVelrono, velronoTopY, null);
    }
}
