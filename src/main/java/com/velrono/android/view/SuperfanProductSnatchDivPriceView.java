/*
 * Draws the text block of a list item at a fixed 110dp height: a product name of up to three
 * lines, a price row whose struck-through original price is dropped when it would pass the right
 * edge, and a row with the velrono icon and text. init turns the dp constants into pixels and
 * derives the usable width from the screen width. initPaintColorAndSize gives colours and text
 * sizes to the parent's paints. setPrice lets the parent fill the price fields, passes the bean to
 * setActivity and requests a redraw. onDraw stacks the rows using paddingTop, the cached block
 * heights and the two vertical gaps.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.CanvasUtils;

/**
 * Fixed-height block drawn next to a list image: up to three lines of product name, then a price
 * row, then a velrono row. Vertical layout depends on heights cached in onMeasure.
 */
public final class SuperfanProductSnatchDivPriceView extends
        AbstractSuperfanPriceView {

    /**
     * Each constructor calls init after the superclass constructor, so paddings, WIDTH, HEIGHT and
     * the indent array are set before the view is measured or drawn.
     */
    public SuperfanProductSnatchDivPriceView(Context context) {
        super(context);
        init();
    }

    public SuperfanProductSnatchDivPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperfanProductSnatchDivPriceView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Text sizes in dp; initPaintColorAndSize scales each by the display density, so 17dp becomes
     * 34px at density 2.
     */
    private final float TEXT_SIZE_PRODUCT_NAME_DP = 12.5f;
    private final int TEXT_SIZE_PRICE_PREFIX_DP = 17;
    private final int TEXT_SIZE_PRICE_DP = 17;
    private final int TEXT_SIZE_ORIGINAL_PRICE_PREFIX_DP = 11;
    private final int TEXT_SIZE_ORIGINAL_PRICE_DP = 11;
    private final int TEXT_SIZE_VELRONO_DP = 17;

    /**
     * WIDTH is the pixel width left for this block beside the list image; HEIGHT is the fixed
     * 110dp used as the measured height.
     */
    private float WIDTH, HEIGHT;
    private float paddingVertical;// 价格预留的上间距
    private float paddingVertical2;// 返利预留的上间距
    /**
     * Horizontal gaps: 5dp between the velrono icon and its text, 0.5dp between a prefix and its
     * value, and 6dp between the price and the original-price prefix.
     */
    private float paddingInternal, paddingInternal2, paddingInternal3;
    private float paddingTop;// 内容距离顶部的padding
    private float paddingLeft;// 内容距离左侧的padding
    private float paddingRight;// 内容距离右侧的padding
    private int lineCount;
    /**
     * Row heights cached in onMeasure and read by onDraw, so a draw before the first measure sees
     * them as 0.
     */
    private float mPriceHeight, mVelronoHeight, mNameTotalHeight;
    private float mTotalHeight;

    @Override
    protected void initPaintColorAndSize() {
        mProductNameColor = Color.parseColor("#ff333333");
        mPriceColor = Color.parseColor("#ff333333");
        mOriginalPriceColor = Color.parseColor("#ff999999");
        mVelronoColor = Color.parseColor("#fff10c10");

        mProductNameSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TEXT_SIZE_PRODUCT_NAME_DP, getResources().getDisplayMetrics());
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
        mProductNameMaxLine = 3;
        // Every padding below is a dp value scaled to pixels once here, so a density change needs
        // init to run again.
        paddingVertical = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        paddingVertical2 = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                        .getDisplayMetrics());
        paddingInternal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics());
        paddingInternal2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources()
                .getDisplayMetrics());
        paddingInternal3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
                .getDisplayMetrics());
        paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                .getDisplayMetrics());
        paddingRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources()
                .getDisplayMetrics());

        mLineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        // Height of one name line, taken from the name paint; onMeasure multiplies it by the line
        // count.
        mNameOneLineHeight = CanvasUtils.getTextHeight2(mProductNamePaint);

        // Screen width minus the image width and the padding on both sides, e.g. 1080 - 360 - 2*24
        // = 672px. It is read once, so it does not follow later size changes of the view.
        WIDTH = VelronoApplication.SCREEN_WIDTH - getResources().getDimension(R.dimen.superfan_product_list_div_img_width)
                - 2 * getResources().getDimension(R.dimen.sf_product_snatch_div_item_padding);
        HEIGHT = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
                        getResources().getDisplayMetrics());
        // One indent slot per name line, sized from mProductNameMaxLine, which has to be set
        // before this line.
        mIndents = new float[mProductNameMaxLine];
    }

    @Override
    protected void setPrice(SuperfanProductBean bean, ProductStyle styleBean) {
        super.setPrice(bean, styleBean);
        // setActivity runs after the parent has filled the price fields; only invalidate follows,
        // with no requestLayout, because the measured height never depends on the content.
        setActivity(bean);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three name lines plus the two gaps between them, e.g. with 30px lines and 12px spacing,
        // 3*30 + 2*12 = 114px.
        mNameTotalHeight = mNameOneLineHeight * mProductNameMaxLine + mLineSpace
                * (mProductNameMaxLine - 1);
        mPriceHeight = CanvasUtils.getTextHeight2(mPricePaint);
        mVelronoHeight = CanvasUtils.getTextHeight2(mVelronoPaint);
        // This content-based sum is overwritten just below, so the measured height is HEIGHT
        // whatever the text; onDraw uses only the three cached row heights.
        mTotalHeight = paddingTop + mNameTotalHeight + paddingVertical
                + mPriceHeight + paddingVertical2 + mVelronoHeight;
        /*
         * 扩展为固定110dp
         */
        mTotalHeight = HEIGHT;
        int horizontalSpace = widthMeasureSpec;
        int verticalSpace = MeasureSpec.makeMeasureSpec((int) mTotalHeight,
                MeasureSpec.EXACTLY);
        setMeasuredDimension(horizontalSpace, verticalSpace);
    }

    /**
     * Left and top insets of the name block, reported to the parent through these overrides.
     */
    @Override
    protected float getProductNamePaddingLeft() {
        return paddingLeft;
    }

    @Override
    protected float getProductNamePaddingTop() {
        return paddingTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Horizontal layout uses the precomputed WIDTH, not the canvas width.
        int width = (int) WIDTH;
        // The canvas is filled white before any text, covering whatever was drawn before.
        canvas.drawColor(Color.WHITE);
        Canvas bCanvas = canvas;

        int mPricePrefixWidth = (int) mPricePrefixPaint.measureText(mPricePrefix);
        int mPriceWidth = (int) mPricePaint.measureText(mPrice);
        int mOriginalPricePrefixWidth = (int) mOriginalPricePrefixPaint
                .measureText(mOriginalPricePrefix);
        int mOriginalPriceWidth = (int) mOriginalPricePaint
                .measureText(mOriginalPrice);
        int mVelronoWidth = (int) mVelronoPaint.measureText(mVelrono);

        // Line width available to the name, e.g. 672 - 24 - 28 = 620px at density 2.
        mLineOuterWidth = width - paddingLeft - paddingRight;

        drawProductNameInSomeDescent(canvas);

        // Bottom of the price row: the name block ends at paddingTop + mNameTotalHeight, then
        // comes a 4dp gap and one price-text height.
        float priceTop = paddingTop + mNameTotalHeight + paddingVertical
                + mPriceHeight;
        // y点所在位置上方为文字的上下左右所在的封闭矩阵包含的区域加上文字的descent
        float priceTopDescent = priceTop
                - CanvasUtils.getDescentOffset(mPricePaint);

        float pricePrefixBaseY = priceTopDescent;
        float pricePrefixLeftX = paddingLeft;
        bCanvas.drawText(mPricePrefix, pricePrefixLeftX, pricePrefixBaseY,
                mPricePrefixPaint);
        float priceBaseY = priceTopDescent;
        // The price starts right after the measured prefix width plus the 0.5dp gap; prefix and
        // price share one baseline.
        float priceLeftX = pricePrefixLeftX + mPricePrefixWidth
                + paddingInternal2;
        bCanvas.drawText(mPrice, priceLeftX, priceBaseY, mPricePaint);

        // 超出范围就不绘制
        boolean isNeedToDrawOriginalPrice = mNeedToDrawOriginalPrice;
        float originalPricePrefixBaseY = priceTopDescent;
        // Original-price positions are computed even when it will not be drawn. For example, a
        // price ending at 600 puts the prefix at 612 (6dp at density 2). With a 20px prefix and a
        // 60px value, the right edge is 612 + 20 + 1 + 60 + 1 = 694.
        float originalPricePrefixLeftX = priceLeftX + mPriceWidth
                + paddingInternal3;
        float originalPriceLeftX = originalPricePrefixLeftX
                + mOriginalPricePrefixWidth + paddingInternal2;
        float originalPriceRightX = originalPriceLeftX + mOriginalPriceWidth
                + 1;
        // A right edge past WIDTH hides the prefix, the value and the strike line together, so 694
        // > 672 drops all three.
        if (originalPriceRightX > WIDTH) {
            isNeedToDrawOriginalPrice = false;
        }
        if (isNeedToDrawOriginalPrice)
            bCanvas.drawText(mOriginalPricePrefix, originalPricePrefixLeftX,
                    originalPricePrefixBaseY, mOriginalPricePrefixPaint);
        float originalPriceBaseY = priceTopDescent;
        if (isNeedToDrawOriginalPrice)
            bCanvas.drawText(mOriginalPrice, originalPriceLeftX,
                    originalPriceBaseY, mOriginalPricePaint);

        // The strike line sits at the original-price baseline shifted by the paint's baseline
        // offset, and it spans from the prefix start to one pixel past the value.
        float deleteLineY = originalPriceBaseY
                + CanvasUtils.getBaselineOffset(mOriginalPricePaint);
        if (isNeedToDrawOriginalPrice)
            bCanvas.drawLine(originalPricePrefixLeftX, deleteLineY,
                    originalPriceRightX, deleteLineY, mOriginalPricePaint);
        // Velrono baseline: the price row bottom plus a 3dp gap and the velrono text height, minus the
        // velrono descent.
        float velronoBaseY = paddingTop + mNameTotalHeight + paddingVertical
                + mPriceHeight + paddingVertical2 + mVelronoHeight
                - CanvasUtils.getDescentOffset(mVelronoPaint);
        // The icon starts 2.5dp inside the left inset, scaled by screen density.
        float velronoLeftX = paddingLeft + 2.5f * VelronoApplication.SCREEN_DENSITY;
        // The icon's bottom sits on the velrono baseline, pushed down by 1dp.
        float velronoTopY = velronoBaseY - ICON_VELRONO.getHeight() + 1
                * VelronoApplication.SCREEN_DENSITY;
        if (mVelronoAvailable)
            bCanvas.drawBitmap(ICON_VELRONO, velronoLeftX, velronoTopY, null);
        float velronoTextBaseY = velronoBaseY;
        // The text x always includes the icon width and the 5dp gap, so the text keeps its place
        // when the icon is not drawn.
        float velronoTextLeftX = velronoLeftX + ICON_VELRONO.getWidth()
                + paddingInternal;
        // The velrono text is drawn whether or not mVelronoAvailable is set.
        bCanvas.drawText(mVelrono, velronoTextLeftX, velronoTextBaseY, mVelronoPaint);
    }
}
