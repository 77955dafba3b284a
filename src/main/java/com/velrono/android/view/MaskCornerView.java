/*
 * Draws one square corner mask. A bitmap is filled with the background colour, then a circle of
 * the same radius is erased from it, so the colour remains only outside a quarter circle in the
 * chosen corner. The erase centre is picked from the type on each draw. Nothing is painted until
 * setRadius has created the bitmap, and the setters only request layout.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实现一个圆角效果，上下左右的圆角类型根据type设置(TYPE_LEFT_TOP(左上角)、TYPE_RIGHT_TOP(右上角)、
 * TYPE_LEFT_BOTTOM(左下角)、TYPE_RIGHT_BOTTOM(右下角))；
 * 背景颜色、圆角半径 通过setter()设置，当调用setter()后会自动 调用requestLayout()
 * 若果手动要调用setter()，并想实现动态的效果，需要手动调用invalidate()
 */
public class MaskCornerView extends View {

    public static final int TYPE_NONE = 0; // MASK 类型
    public static final int TYPE_LEFT_TOP = 1; // MASK 类型 （左上角）
    public static final int TYPE_RIGHT_TOP = 2; // MASK 类型 （右上角）
    public static final int TYPE_LEFT_BOTTOM = 3; // MASK 类型（左下角）
    public static final int TYPE_RIGHT_BOTTOM = 4; // MASK 类型（右下角）

    private int mBgColor;
    private Paint mErasePaint;
    private int mEraseCircleX, mEraseCircleY;
    private int mRadius;
    private int mType;
    private Bitmap bitmap;
    private Canvas bCanvas;
    
    public MaskCornerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MaskCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskCornerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mErasePaint = new Paint();
        mErasePaint.setAntiAlias(true);
        // 0xff0000 has zero alpha, so setAlpha(255) is what makes the paint opaque. DST_OUT
        // removes destination pixels by the source alpha, so the circle clears the bitmap fully.
        mErasePaint.setColor(0xff0000);
        mErasePaint.setAlpha(255);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * 设置圆角的半径
     * 
     * @param radius
     *            圆角的半径，单位 px
     */
    public void setRadius(int radius) {
        // A radius of zero or less becomes 12 px, and each call recreates the mRadius by mRadius
        // bitmap.
        mRadius = radius <= 0 ? 12 : radius;
        bitmap = Bitmap.createBitmap(mRadius, mRadius, Bitmap.Config.ARGB_8888);
        bCanvas = new Canvas(bitmap);
        requestLayout();
    }

    /**
     * 设置背景颜色 要使用 Color.RED
     * 
     * @param bgColor
     *            背景颜色
     */
    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        requestLayout();
    }

    /**
     * 圆角的类型 TYPE_LEFT_TOP(左上角)、TYPE_RIGHT_TOP(右上角)、TYPE_LEFT_BOTTOM(左下角)、
     * TYPE_RIGHT_BOTTOM(右下角)
     * 
     * @param type
     *            圆角类型
     */
    public void setType(int type) {
        mType = type;
        requestLayout();
    }

    /**
     * 设置圆角参数，分别是圆角半径，背景颜色，圆角边
     * 
     * @param radius
     *            圆角半径
     * @param bgColor
     *            背景颜色
     * @param type
     *            角边
     */
    public void setValues(int radius, int bgColor, int type) {
        setType(type);
        setBgColor(bgColor);
        setRadius(radius);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a radius is set, both measured dimensions come from mRadius and the parent's specs
        // are ignored. Before that, the default View measurement applies.
        if (mRadius > 0) {
            int newSpec = MeasureSpec.makeMeasureSpec(mRadius, MeasureSpec.EXACTLY);
            setMeasuredDimension(newSpec, newSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre goes to the corner opposite the rounded one. For TYPE_LEFT_TOP with radius 12
        // the centre is (12,12), so pixel (0,0), about 17 px away, keeps the colour while (11,11)
        // is erased. Unlisted types keep the centre from the previous draw.
        switch (mType) {
        case TYPE_LEFT_TOP:
            mEraseCircleX = mRadius;
            mEraseCircleY = mRadius;
            break;
        case TYPE_RIGHT_TOP:
            mEraseCircleX = 0;
            mEraseCircleY = mRadius;
            break;
        case TYPE_LEFT_BOTTOM:
            mEraseCircleX = mRadius;
            mEraseCircleY = 0;
            break;
        case TYPE_RIGHT_BOTTOM:
            mEraseCircleX = 0;
            mEraseCircleY = 0;
            break;
        default:
            break;
        }

        // bCanvas exists only after setRadius, so nothing is painted into it before that call.
        if (mType != TYPE_NONE && bCanvas != null) {
            // The whole bitmap is repainted before each erase, so a changed colour or type
            // replaces the old mask.
            bCanvas.drawColor(mBgColor);
            bCanvas.drawCircle(mEraseCircleX, mEraseCircleY, mRadius, mErasePaint);
        }

        // With TYPE_NONE the bitmap is still drawn as last painted, which is blank if it was never
        // painted.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
