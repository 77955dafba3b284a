/*
 * Draws a fixed-height product card with a two-line product name at the top, a divider, then two
 * price rows, all laid out by hand in onDraw rather than with child views. init() precomputes each
 * row height and the total height, and onMeasure reports that total as an exact height. setPrice
 * stores the bean through the superclass and then invalidates. onDraw measures the texts and walks
 * an x cursor left to right for the prices, then right to left for the velrono text, its icon and
 * the discount. Baselines are derived from paint metrics so that texts of different sizes share a
 * vertical center.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.manager.FontManager;
import com.velrono.android.util.CanvasUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Price block under a two-line product name: a price row, then an original-price row with a
 * strikethrough on the left and a discount on the right. Velrono text and its icon sit at the right
 * of the price row.
 */
public class SuperfanProductGridPriceView extends AbstractSuperfanPriceView {
    /**
     * Colour of the one-pixel line drawn between the name block and the price rows.
     */
    private final int COLOR_DIVIDER = Color.parseColor("#ffd5d5d5");

    /**
     * Text sizes in dp; they are converted to pixels with the display density before use.
     */
    private final float TEXT_SIZE_PRODUCT_NAME_DP = 13f;
    private final int TEXT_SIZE_PRICE_PREFIX_DP = 10;
    private final int TEXT_SIZE_PRICE_DP = 14;
    private final int TEXT_SIZE_ORIGINAL_PRICE_PREFIX_DP = 10;
    private final int TEXT_SIZE_ORIGINAL_PRICE_DP = 14;
    private final int TEXT_SIZE_VELRONO_DP = 14;
    private final int TEXT_SIZE_DISCOUNT_DP = 14;
    private final int TEXT_SIZE_DISCOUNT_SUFFIX_DP = 12;

    float paddingVertical;
    float paddingInternal;
    float paddingHorizontal;
    float iconSize;
    private float mNameTotalHeight;
    private float mOriginalPriceHeight;
    float mTotalHeight;
    private float mPriceHeight;
    private Paint mDividerPaint;
    private Paint mDiscountPaint;
    /**
     * Height the divider adds to the layout, in pixels; it matches the stroke width set on
     * mDividerPaint in init().
     */
    private float mDividerHeight = 1;

    public SuperfanProductGridPriceView(Context context) {
        super(context);
        init();
    }

    public SuperfanProductGridPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperfanProductGridPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void initPaintColorAndSize() {
        // The names of the colour and size fields suggest they are shared with the superclass
        // paints; this method only sets their values, converting each dp size to pixels.
        mProductNameColor = Color.parseColor("#ff40494d");
        mPriceColor = Color.parseColor("#ff0c0d0d");
        mOriginalPriceColor = Color.parseColor("#ffadadad");
        mVelronoColor = Color.parseColor("#fff10c10");

        mProductNameSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_PRODUCT_NAME_DP, getResources().getDisplayMetrics());
        mPricePrefixSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_PRICE_PREFIX_DP, getResources().getDisplayMetrics());
        mPriceSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_PRICE_DP, getResources().getDisplayMetrics());
        mOriginalPricePrefixSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_ORIGINAL_PRICE_PREFIX_DP, getResources().getDisplayMetrics());
        mOriginalPriceSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_ORIGINAL_PRICE_DP, getResources().getDisplayMetrics());
        mVelronoSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_VELRONO_DP, getResources().getDisplayMetrics());
    }

    @Override
    protected void init() {
        super.init();
        // Fixed before the heights below are computed, because both mNameTotalHeight and the size
        // of mIndents depend on it.
        mProductNameMaxLine = 2;

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(COLOR_DIVIDER);
        mDividerPaint.setStrokeWidth(1);
        mDiscountPaint = new Paint();
        mDiscountPaint.setAntiAlias(true);
        mDiscountPaint.setTypeface(FontManager.VelronoFont.getFont(FontManager.FontType.FZLTH_JW));
        // The discount is right-aligned so that onDraw can place the suffix and the number by
        // their right edges.
        mDiscountPaint.setColor(mOriginalPriceColor);
        mDiscountPaint.setTextAlign(Paint.Align.RIGHT);
        paddingVertical = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        paddingInternal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        paddingHorizontal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        mLineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // The velrono icon slot reuses the 12dp vertical padding as its size; onDraw uses it to
        // reserve room at the right of the discount row.
        iconSize = paddingVertical;

        // Line heights are read from the paints as they stand after super.init(), so these calls
        // must follow it.
        mNameOneLineHeight = CanvasUtils.getTextHeight2(mProductNamePaint);
        mPriceHeight = CanvasUtils.getTextHeight2(mPricePaint);
        mOriginalPriceHeight = CanvasUtils.getTextHeight2(mOriginalPricePaint);

        // Name block height is top and bottom padding, plus two line heights and one line gap; at
        // density 1 this is 12*2 + 2h + 6 = 30 + 2h for a line height h.
        mNameTotalHeight = paddingVertical * 2 + mNameOneLineHeight * mProductNameMaxLine + mLineSpace * (mProductNameMaxLine - 1);
        // Total height stacks, from top to bottom, the name block, the divider, padding, the price
        // row, the internal gap, the original-price row and the bottom padding; onMeasure reports
        // this value.
        mTotalHeight = mPriceHeight + paddingVertical + paddingInternal + mOriginalPriceHeight + paddingVertical + mDividerHeight + mNameTotalHeight;

        mIndents = new float[mProductNameMaxLine];
    }

    @Override
    public void setPrice(SuperfanProductBean sfPrice, ProductStyle style) {
        super.setPrice(sfPrice, style);
        setActivity(sfPrice);
        // Redraw is needed because all content is painted in onDraw, and new prices do not change
        // the precomputed height.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to EXACTLY mTotalHeight, truncated to an int, whatever the parent
        // offers.
        int heightNewSpec = MeasureSpec.makeMeasureSpec((int) mTotalHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightNewSpec);
    }

    @Override
    protected float getProductNamePaddingLeft() {
        return paddingHorizontal;
    }

    @Override
    protected float getProductNamePaddingTop() {
        // 商品名称间距：上
        return paddingVertical;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        int widthPricePrefix = TextUtils.isEmpty(mPricePrefix) ? 0 : (int) mPricePrefixPaint.measureText(mPricePrefix);
        int widthPrice = TextUtils.isEmpty(mPrice) ? 0 : (int) mPricePaint.measureText(mPrice);
        int widthOriginalPricePrefix = TextUtils.isEmpty(mOriginalPricePrefix) ? 0 : (int) mOriginalPricePrefixPaint.measureText(mOriginalPricePrefix);
        int widthOriginalPrice = TextUtils.isEmpty(mOriginalPrice) ? 0 : (int) mOriginalPricePaint.measureText(mOriginalPrice);
        int widthVelrono = TextUtils.isEmpty(mVelrono) ? 0 : (int) mVelronoPaint.measureText(mVelrono);

        // Available width for the name lines; the superclass draw call below reads it, so it must
        // be set first.
        mLineOuterWidth = canvas.getWidth() - paddingHorizontal * 2;
        // 绘制商品名称
        drawProductNameInSomeDescent(canvas);

        // 分割线Y轴坐标
        final float yDivider = mNameTotalHeight;
        // 分割线
        canvas.drawLine(paddingHorizontal, yDivider, width - paddingHorizontal, yDivider, mDividerPaint);
        // Baseline调整偏移
        final float yCenterDiff = (mPricePaint.descent() + mOriginalPricePaint.descent()) / 2;
        // 价格1Baseline
        final float startYPrice = paddingVertical + mPriceHeight - yCenterDiff + mDividerHeight + mNameTotalHeight;
        // 价格1垂直居中坐标
        final float yCenterPrice = startYPrice + CanvasUtils.getBaselineOffset(mPricePaint);
        // 价格1Baseline
        float yPriceXRef = startYPrice;
        // 价格1X轴坐标
        float x = paddingHorizontal;

        if (!TextUtils.isEmpty(mPricePrefix)) {
            canvas.drawText(mPricePrefix, x, yPriceXRef, mPricePrefixPaint);
        }
        // The price starts where the prefix ends; when the prefix is empty its width is 0, so the
        // price starts at the left padding.
        x += widthPricePrefix;

        if (!TextUtils.isEmpty(mPrice)) {
            canvas.drawText(mPrice, x, yPriceXRef, mPricePaint);
        }

        // 价格2Baseline
        yPriceXRef += mOriginalPriceHeight + paddingInternal;
        // 价格2X轴坐标
        x = paddingHorizontal;
        // 价格2垂直居中坐标
        final float yCenterOriginalPrice = yPriceXRef + CanvasUtils.getBaselineOffset(mOriginalPricePaint);

        // 价格2前缀Baseline
        final float yOriginalPricePrefixBaseline = yCenterOriginalPrice - CanvasUtils.getBaselineOffset(mOriginalPricePrefixPaint);
        if (mNeedToDrawOriginalPrice) {
            if (!TextUtils.isEmpty(mOriginalPricePrefix)) {
                canvas.drawText(mOriginalPricePrefix, x, yOriginalPricePrefixBaseline, mOriginalPricePrefixPaint);
            }
        }
        // 原价Baseline增加X坐标
        x += widthOriginalPricePrefix;
        if (mNeedToDrawOriginalPrice) {
            if (!TextUtils.isEmpty(mOriginalPrice)) {
                canvas.drawText(mOriginalPrice, x, yPriceXRef, mOriginalPricePaint);
            }
        }
        // 删除线X轴终点
        final float lineXOriginalXEnd = x + widthOriginalPrice;
        if (mNeedToDrawOriginalPrice) {
            // The strikethrough starts at the left padding, so it crosses the prefix as well as
            // the number, and runs through the row's vertical center.
            canvas.drawLine(paddingHorizontal, yCenterOriginalPrice, lineXOriginalXEnd, yCenterOriginalPrice, mOriginalPricePaint);
        }

        // Aligns the velrono text's vertical center with the price's center.
        float yVelronoXRef = yCenterPrice - CanvasUtils.getBaselineOffset(mVelronoPaint);
        float wIcon = ICON_VELRONO.getWidth();
        int hIcon = ICON_VELRONO.getHeight();
        // hIcon is an int, so hIcon / 2 uses integer division; an odd height centres the icon half
        // a pixel low.
        final float yIconXRef = yCenterPrice - hIcon / 2;
        // Right-aligns the velrono text by hand against the right padding.
        x = width - widthVelrono - paddingHorizontal;
        if (!TextUtils.isEmpty(mVelrono)) {
            canvas.drawText(mVelrono, x, yVelronoXRef, mVelronoPaint);
        }
        // The icon slot goes left of the velrono text with half the internal gap. x moves even when
        // the icon is not drawn.
        x -= (wIcon + paddingInternal / 2);
        // The availability flag governs the icon alone; the velrono text above is drawn whenever
        // it is non-empty.
        if (mVelronoAvailable) {
            canvas.drawBitmap(ICON_VELRONO, x, yIconXRef, null);
        }

        if (mDiscount != null) {
            // Takes the first number in the discount, with an optional decimal part, and treats
            // everything after it as the suffix; for "8.5 off" number is "8.5" and suffix is "
            // off". With no digits at all, nothing is drawn.
            String regx = "\\d+\\.?\\d*";
            Pattern pattern = Pattern.compile(regx);
            Matcher matcher = pattern.matcher(mDiscount);
            if (matcher.find()) {
                String number = matcher.group();
                String suffix = mDiscount.substring(mDiscount.indexOf(number) + number.length());
                mDiscountPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DISCOUNT_SUFFIX_DP, getResources().getDisplayMetrics()));
                // The right edge is placed one icon size and half a gap in from the right padding;
                // because the paint is right-aligned, the suffix ends here.
                x = width - paddingHorizontal - iconSize - paddingInternal / 2;
                canvas.drawText(suffix, x, yPriceXRef, mDiscountPaint);
                // The number is drawn right-aligned at the suffix's left edge, so the two read as
                // one string with a larger number.
                x -= mDiscountPaint.measureText(suffix);
                // One paint serves both sizes, so its text size is reset on every draw before each
                // part is measured or drawn.
                mDiscountPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DISCOUNT_DP, getResources().getDisplayMetrics()));
                canvas.drawText(number, x, yPriceXRef, mDiscountPaint);
            }
        }

    }
}
